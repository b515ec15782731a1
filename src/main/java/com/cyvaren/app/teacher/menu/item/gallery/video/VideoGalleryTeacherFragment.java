/*
 * Lists the teacher's video galleries. A fetch starts in onCreate and again on each
 * swipe-to-refresh, and its callback either fills the adapter or shows the no-info text.
 * onCreateView builds the views and the click handling. Tapping a row opens VideoTeacherActivity
 * with that gallery's id and YouTube value. The list field holds the data of the last successful
 * response; row taps index into it, and it is the same object passed to the adapter.
 */
package com.cyvaren.app.teacher.menu.item.gallery.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.cyvaren.app.server.model.response.GetVideoGalleriesResponse;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryTeacherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    private VideoGalleryTeacherAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView noInfoText;
    private List<GetVideoGalleriesResponse> list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback uses views that are set in onCreateView, so it relies on the view existing
        // by the time the response arrives.
        getVideoGalleries();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_gallery_teacher_fragment, container, false);

        rootView.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        recyclerView = rootView.findViewById(R.id.recycler);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        noInfoText = rootView.findViewById(R.id.noinfotext);

        refreshLayout.setOnRefreshListener(this);

        // The fall-down animation plays as the rows are first laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with an empty list, so nothing shows until the first response
        // arrives.
        adapter = new VideoGalleryTeacherAdapter(getActivity(), new ArrayList<>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions match list because that same object was handed to the adapter.
                GetVideoGalleriesResponse video = list.get(position);
                Intent intent = new Intent(getActivity(), VideoTeacherActivity.class);
                // The id is sent as an int, and VideoTeacherActivity reads it with a default of 0.
                intent.putExtra("id", video.getId().intValue());
                intent.putExtra("video", video.getYouTube());
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        return rootView;
    }

    @Override
    public void onRefresh() {
        getVideoGalleries();
    }

    private void getVideoGalleries(){
        ServerApi.Common.getVideoGalleries(getActivity(), response -> {
            // A null activity means the fragment is no longer attached, so the result is dropped
            // before any view or context is used.
            if (getActivity() == null) {
                return;
            }

            // This stops the refresh spinner for every outcome, on the first load and on a swipe
            // alike.
            refreshLayout.setRefreshing(false);
            if (response.isNoConnection()){
                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
            } else if (response.isOk()){
                list = response.getData();
                // A null or empty result shows the no-info text and hides the list, and the
                // adapter keeps whatever it held before.
                if (list != null && !list.isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(list);
                    noInfoText.setVisibility(View.GONE);
                } else {
                    noInfoText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else if (response.isLogout()){
                // This handles a response the server marks as a logout; any other failure is
                // ignored silently.
                Tools.logout(getActivity());
            }

        });
    }
}
