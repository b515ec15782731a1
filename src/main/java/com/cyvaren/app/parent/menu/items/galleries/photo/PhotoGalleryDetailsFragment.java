/*
 * Shows one album's files in a three-column grid with page-by-page loading. onCreate reads the
 * album id from the activity intent and requests page 1 with flag true, which replaces the list.
 * The load-more button increments currentPage and requests with flag false, which appends. The
 * server callback sets the button's visibility from the response's next field and rolls the page
 * counter back when a later page fails. Tapping a cell sends the whole loaded list and the tapped
 * position to PhotoPagerActivity.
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

public class PhotoGalleryDetailsFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Button loadMore;
    /**
     * currentPage holds the last requested page, starting at 1. It is decremented when an appended
     * request fails, so the next tap asks for the same page again.
     */
    private int id, currentPage = 1;
    private PhotoGalleryDetailsAdapter adapter;
    private List<GetGalleryFilesResponse> list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is 0 when the launching intent carries no "id" extra.
        id = getActivity().getIntent().getIntExtra("id", 0);

        getGalleryFiles(currentPage, true);
    }

    /**
     * When flag is true this is the first load, and the result replaces list and the adapter data.
     * When false it is a later page: the result is appended to the same list, and a failure undoes
     * the page increment. The page size is fixed at 10.
     */
    private void getGalleryFiles(int page, boolean flag){
        ServerApi.Common.getGalleryFiles(getActivity(), id, page, 10, new ServerApi.OnFinishedListener<BaseResponse<List<GetGalleryFilesResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetGalleryFilesResponse>> response) {
                if(response.isNoConnection()){
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    // Only later pages roll back. For example, a tap moves currentPage from 2 to
                    // 3, and a failure here returns it to 2 and shows the button again.
                    if (!flag) {
                        currentPage--;
                        loadMore.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (response.isOk()) {
                        // An empty or null next link means there are no further pages, so the
                        // button is hidden.
                        if (TextUtils.isEmpty(response.next)) {
                            loadMore.setVisibility(View.GONE);
                        } else {
                            loadMore.setVisibility(View.VISIBLE);
                        }
                        if(flag){
                            list = response.getData();
                            adapter.setData(list);
                        } else {
                            // Appends to the list stored on the first load, then asks the adapter
                            // to rebind all rows.
                            list.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (response.isLogout()){
                        Tools.logout(getActivity());
                    } else if (!flag) {
                        currentPage--;
                        loadMore.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_gallery_details_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener((v) -> getActivity().onBackPressed());

        recyclerView = view.findViewById(R.id.recycler);
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoGalleryDetailsAdapter(getActivity(), new ArrayList<>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
                // The list is cast to ArrayList so it travels as a Serializable extra.
                // PhotoPagerFragment reads it back under "list", and the position under "pos".
                intent.putExtra("list", (ArrayList) list);
                intent.putExtra("pos", position);
                startActivity(intent);

            }

            @Override public void onLongItemClick(View view, int position) {

            }
        }));

        loadMore = view.findViewById(R.id.loadMore);
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkConnectionsUtil.isConnected(getContext())) {
                    // Hidden while the request runs so the same page cannot be requested twice;
                    // the response shows it again if a next link exists or the request fails.
                    loadMore.setVisibility(View.GONE);
                    currentPage++;
                    getGalleryFiles(currentPage, false);
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }
}
