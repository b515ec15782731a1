/*
 * Loads assignments page by page from the server and shows them through an AssigmentAdapter, with
 * pull-to-refresh and endless scrolling. The first request runs in onCreate, before any view
 * exists, so its result is only cached in assignmentList and handed to the adapter when
 * onCreateView builds the list. Initial and refresh loads replace the list and toggle an
 * empty-state text. Later pages are appended to the same list the adapter holds, and the adapter
 * is then told to redraw.
 */
package com.cyvaren.app.parent.timeline.tab;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetAssignmentsResponse;
import com.cyvaren.app.tools.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

public class AssignmentFragment extends Fragment{

    private TextView noinfoTextview;
    private RecyclerView recyclerView;
    private AssigmentAdapter adapter;
    private EndlessRecyclerViewScrollListener scrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<GetAssignmentsResponse> assignmentList;
    private int currentPage = 1;
    /**
     * True only when the last successful response carried a non-empty next value; until a first
     * response arrives it is false, so scrolling loads nothing.
     */
    private boolean canLoadMore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAssignments(currentPage, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timeline_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        noinfoTextview = view.findViewById(R.id.noinfotext);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AssigmentAdapter(getActivity(), new ArrayList<GetAssignmentsResponse>());
        // Applies a response that arrived before the view existed; setData shares that list with
        // the adapter, so pages appended later reach it.
        if (assignmentList != null)
            adapter.setData(assignmentList);
        // Stable ids must be set before setAdapter, because RecyclerView refuses this change once
        // the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging at 1 and passes isInitial as true, so the reply replaces the
                // list instead of being appended.
                currentPage = 1;
                getAssignments(1, true);
            }
        });
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if(canLoadMore){
                    currentPage++;
                    getAssignments(currentPage, false);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        return view;
    }

    private void getAssignments(int page, final boolean isInitial){
        ServerApi.Student.getAssignments(getActivity(), page, new ServerApi.OnFinishedListener<BaseResponse<List<GetAssignmentsResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetAssignmentsResponse>> responses) {
                // The spinner is stopped before the activity check, so it stops even for a reply
                // that is then discarded.
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if (getActivity() == null)
                    return;
                if (responses.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (responses.isOk()) {
                    canLoadMore = !(TextUtils.isEmpty(responses.next));
                    if(isInitial) {
                        assignmentList = responses.getData();
                        // With no view yet the reply came from the onCreate request, so the list
                        // is kept for onCreateView to apply.
                        if (noinfoTextview == null)
                            return;
                        if (assignmentList == null || assignmentList.isEmpty()) {
                            adapter.setData(new ArrayList<GetAssignmentsResponse>());
                            noinfoTextview.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setData(assignmentList);
                            noinfoTextview.setVisibility(View.GONE);
                        }
                    }else{
                        // Appends to the same list object the adapter holds, so
                        // notifyDataSetChanged is enough for the new rows to appear.
                        assignmentList.addAll(responses.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
