/*
 * Shows the teacher's photo albums in a two-column grid, with pull-to-refresh and an empty-state
 * message. onCreate starts the first load, and each swipe reloads through onRefresh. Both paths go
 * to getImageGalleries, whose callback replaces the whole list and switches between the grid and
 * the message. Tapping an album opens PhotoGalleryTeacherDetailsActivity with the album's id under
 * the "id" extra, which the details fragment reads from its activity's intent.
 */
package com.cyvaren.app.teacher.menu.item.gallery.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetImageGalleriesResponse;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryTeacherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PhotoGalleryTeacherAdapter adapter;

    /**
     * Latest album list from the server. The tap handler indexes into it, so it must match the
     * rows the adapter shows.
     */
    private List<GetImageGalleriesResponse> list;
    private TextView noinfoTextview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getImageGalleries();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_gallery_teacher_fragment, container, false);
        v.findViewById(R.id.back_btn).setOnClickListener(view -> getActivity().onBackPressed());
        recyclerView = v.findViewById(R.id.recycler);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        noinfoTextview = v.findViewById(R.id.noinfotext);
        // The fragment itself is the refresh listener, so a swipe runs the same request as
        // onCreate.
        refreshLayout.setOnRefreshListener(this);

        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new PhotoGalleryTeacherAdapter(getActivity(), new ArrayList<>() );
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), PhotoGalleryTeacherDetailsActivity.class);
                        intent.putExtra("id", list.get(position).id);
                        startActivity(intent);
                    }
                    public void onLongItemClick(View view, int position) {
                    }
                }));

        return v;
    }

    public void getImageGalleries(){
        ServerApi.Common.getImageGalleries(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetImageGalleriesResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetImageGalleriesResponse>> response) {
                // The fragment may be detached by the time the reply arrives. Without an activity
                // there is nothing to toast or log out with, so the callback stops here.
                if (getActivity() == null) {
                    return;
                }
                // The spinner is stopped on every reply past this point, whether or not a swipe
                // started it.
                refreshLayout.setRefreshing(false);
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.isOk()) {
                        list = response.getData();
                        // A null or empty list shows the message and hides the grid. The adapter's
                        // previous rows stay in place but out of sight.
                        if(null!=list && !list.isEmpty()) {
                            adapter.setData(list);
                            noinfoTextview.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else{
                            noinfoTextview.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (response.isLogout()) {
                        Tools.logout(getActivity());
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getImageGalleries();
    }
}
