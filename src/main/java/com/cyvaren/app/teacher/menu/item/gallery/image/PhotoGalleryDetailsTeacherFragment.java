/*
 * Lists the files of one gallery in a three-column grid, loading them ten per page. onCreate reads
 * the gallery id from the host activity's intent and asks for page one, and the load-more button
 * asks for each later page. getGalleryFiles handles every reply: page one sets the shared list and
 * later pages are appended to it. After a successful page, the button shows only if the server
 * reports a next page. Tapping a tile sends the whole list and the tapped position to
 * PhotoTeacherPagerActivity.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetGalleryFilesResponse;
import com.cyvaren.app.tools.NetworkConnectionsUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryDetailsTeacherFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PhotoGalleryDetailsTeacherAdapter adapter;
    private Button loadMore;
    /**
     * Last page requested; it is raised before each load-more request and lowered again by
     * restoreLoadMore if that request fails.
     */
    private int currentPage =1;
    /**
     * Gallery id from the "id" extra, or 0 if the extra is absent; it is sent with every page
     * request.
     */
    private int id;
    /**
     * Files loaded so far, in page order; null until the first page arrives.
     */
    private List<GetGalleryFilesResponse> list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getActivity().getIntent().getIntExtra("id", 0);
        getGalleryFiles(1,10,true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_gallery_details_teacher_fragment, container, false);
        v.findViewById(R.id.back_btn).setOnClickListener(view -> getActivity().onBackPressed());

        loadMore = v.findViewById(R.id.loadMore);
        recyclerView = v.findViewById(R.id.recycler);
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new PhotoGalleryDetailsTeacherAdapter(getActivity(), new ArrayList<>() );
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), PhotoTeacherPagerActivity.class);
                        // The cast needs list to be an ArrayList at runtime. The position indexes
                        // this full list, so the pager opens on the tapped file.
                        intent.putExtra("list", (ArrayList<GetGalleryFilesResponse>) list);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                    public void onLongItemClick(View view, int position) {
                    }
                }));

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkConnectionsUtil.isConnected(getContext())) {
                    // The button stays hidden while the page loads, so repeated taps cannot queue
                    // more pages. The response shows it again if another page exists or the
                    // request fails.
                    loadMore.setVisibility(View.GONE);
                    currentPage++;
                    getGalleryFiles(currentPage,10,false);
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    /**
     * Undoes a failed load-more step. If page 2 fails, currentPage drops back to 1 and the button
     * reappears, so the next tap asks for page 2 again.
     */
    private void restoreLoadMore() {
        currentPage--;
        loadMore.setVisibility(View.VISIBLE);
    }

    /**
     * The currentPage parameter shadows the field, which only the click handler and
     * restoreLoadMore change. init marks the first load, which replaces the list rather than
     * appending to it and has no page step to undo.
     */
    private void getGalleryFiles(int currentPage, int countPerPage, boolean init) {
        ServerApi.Common.getGalleryFiles(getActivity(),id, currentPage, countPerPage, new ServerApi.OnFinishedListener<BaseResponse<List<GetGalleryFilesResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetGalleryFilesResponse>> response) {
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    if (!init) {
                        restoreLoadMore();
                    }
                } else {
                    if (response.isOk()) {
                        // An empty or null next link marks the last page, so no further load is
                        // offered.
                        if(TextUtils.isEmpty(response.next)){
                            loadMore.setVisibility(View.GONE);
                        } else {
                            loadMore.setVisibility(View.VISIBLE);
                        }
                        if(init) {
                            list = response.getData();
                            adapter.setData(list);
                        } else {
                            // Pages are appended in place, so the list later sent to the pager
                            // holds every page loaded.
                            list.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (response.isLogout()) {
                        Tools.logout(getActivity());
                    } else if (!init) {
                        restoreLoadMore();
                    }
                }
            }
        });
    }
}
