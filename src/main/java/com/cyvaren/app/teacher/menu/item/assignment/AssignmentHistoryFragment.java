/*
 * Shows the teacher's assignment history and reloads it from the server on every resume and on
 * pull-to-refresh. onCreateView wires the list to an adapter that starts empty and registers this
 * fragment as both its row-click listener and the refresh listener. getAssignmentHistory then
 * hands the server's list to the adapter or shows the empty-state text. A row tap opens a dialog
 * with the subject as its title and the assignment text as its message.
 */
package com.cyvaren.app.teacher.menu.item.assignment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetAssignmentHistoryResponse;

import java.util.ArrayList;
import java.util.List;

public class AssignmentHistoryFragment
        extends Fragment implements
        AssignmentHistoryAdapter.OnHistoryClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    /**
     * Set in onAttach by casting the context, so the host must be an Activity; used for the toast
     * in the server callback.
     */
    private Activity activity;
    private TextView noInfoTextview;
    private AssignmentHistoryAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last list from a successful response; the adapter holds this same reference after
     * setAssignments.
     */
    private List<GetAssignmentHistoryResponse> historyResponseList;


    public AssignmentHistoryFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assignment_history, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        noInfoTextview = view.findViewById(R.id.noinfotext);

        refreshLayout.setOnRefreshListener(this);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Starting with an empty list gives zero rows until the first response arrives.
        adapter = new AssignmentHistoryAdapter(getActivity(), new ArrayList<GetAssignmentHistoryResponse>());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        return view;
    }


    /**
     * The callback stops the refresh spinner before anything else, so it stops whatever the
     * outcome. No connection shows a toast and leaves the current rows alone. A response that is
     * neither no-connection nor ok changes nothing further. A null or empty list hides the
     * RecyclerView and shows the empty text, but the adapter keeps its old rows.
     */
    private void getAssignmentHistory() {
        ServerApi.Teacher.getAssignmentHistory(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetAssignmentHistoryResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetAssignmentHistoryResponse>> response) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                if (response.isNoConnection()) {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    historyResponseList = response.getData();
                    if (historyResponseList != null && !historyResponseList.isEmpty()) {
                        adapter.setAssignments(historyResponseList);
                        noInfoTextview.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noInfoTextview.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The single button only dismisses the dialog.
     */
    @Override
    public void onHistoryClicked(GetAssignmentHistoryResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(response.subjectName);
        builder.setMessage(response.assignment);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onRefresh() {
        getAssignmentHistory();
    }

    /**
     * Loading here instead of in onCreateView refetches each time the fragment returns to the
     * foreground, for example after another screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();

        getAssignmentHistory();
    }
}
