/*
 * Lists the image galleries in a two-column grid and opens the details of a tapped gallery.
 * onCreate starts the request and pull-to-refresh repeats it. The callback stops the refresh
 * spinner, then shows either the grid or the empty-state text, or logs out when the response says
 * so. The loaded list is kept in a field because the click handler reads the tapped gallery's id
 * from it.
 */
package com.cyvaren.app.parent.menu.items.galleries.photo;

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

public class PhotoGalleryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noInfotext;
    private RecyclerView recyclerView;
    private PhotoGalleryAdapter adapter;
    private List<GetImageGalleriesResponse> list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getAllImageGalleries();
    }

    /**
     * Each call fetches the full gallery list with no paging, so a refresh replaces the data
     * instead of adding to it.
     */
    private void getAllImageGalleries() {
        ServerApi.Common.getImageGalleries(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetImageGalleriesResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetImageGalleriesResponse>> response) {
                // The spinner is stopped first so it ends on every outcome, including no
                // connection and errors.
                swipeRefreshLayout.setRefreshing(false);
                if(response.isNoConnection()){
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.isOk()) {
                        list = response.getData();

                        // A null list and an empty list both count as no galleries: the grid is
                        // hidden and the text is shown instead.
                        if (list == null || list.isEmpty()) {
                            noInfotext.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else{
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setData(list);
                            noInfotext.setVisibility(View.GONE);
                        }
                    } else if (response.isLogout()){
                        Tools.logout(getActivity());
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_gallery_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener((v) -> getActivity().onBackPressed());

        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        noInfotext = view.findViewById(R.id.noinfotext);
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoGalleryAdapter(getActivity(), new ArrayList<>());
        // Stable ids come from the adapter's getItemId, which returns the position.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // The fragment is its own refresh listener, and onRefresh reissues the same request.
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), PhotoGalleryDetailsActivity.class);
                // Passes the gallery id under "id", which PhotoGalleryDetailsFragment reads with a
                // default of 0.
                intent.putExtra("id", list.get(position).id);
                startActivity(intent);

            }

            @Override public void onLongItemClick(View view, int position) {

            }
        }));
        return view;
    }

    @Override
    public void onRefresh() {
        getAllImageGalleries();
    }
}
