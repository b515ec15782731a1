/*
 * Screen that lists the user's documents. onCreate starts the server request, and onCreateView
 * builds the list, its adapter and the pull-to-refresh layout. The response callback then shows
 * either the sorted list or a no-information text. A pull to refresh runs the same request again,
 * and a logout response hands off to Tools.logout.
 */
package com.cyvaren.app.parent.menu.items.document;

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
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetDocumentsResponse;

import java.util.ArrayList;
import java.util.List;

public class DocumentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private DocumentAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noInfotext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before onCreateView runs, and its callback uses swipeRefreshLayout,
        // recyclerView, adapter and noInfotext, which are only assigned in onCreateView.
        getallDocuments();
    }

    private void getallDocuments() {
        ServerApi.Common.getDocuments(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetDocumentsResponse>>>() {
            @Override
            public void onFinishedListener(@NonNull BaseResponse<List<GetDocumentsResponse>> response) {
                // The refresh spinner stops for every outcome, including no connection and errors.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.isOk()) {
                        // A null or empty list shows the no-information text in place of the list.
                        if (response.getData() != null && !response.getData().isEmpty()) {
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setData(response.getData());
                            noInfotext.setVisibility(View.GONE);
                        } else {
                            noInfotext.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (response.isLogout()) {
                        Tools.logout(getActivity());
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.documents_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        noInfotext = view.findViewById(R.id.noinfotext);
        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DocumentAdapter(getActivity(), new ArrayList<>());
        // Works with DocumentAdapter.getItemId, which returns the position.
        adapter.setHasStableIds(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onRefresh() {
        getallDocuments();
    }
}
