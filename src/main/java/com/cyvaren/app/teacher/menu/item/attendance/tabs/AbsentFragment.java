/*
 * Lists absence notes for a class that the teacher picks through a child
 * ClassDepartmentSelectionFragment. That child reports back through listener callbacks. If it
 * loads exactly one option, the notes are fetched at once and the selector is hidden; if it loads
 * several, the user is prompted and onSelectionChanged triggers the fetch. lastselectedData keeps
 * the latest choice so swipe-to-refresh can repeat the same query. Each server result either fills
 * the adapter or hides the list and shows a message in noInfoTextView.
 */
package com.cyvaren.app.teacher.menu.item.attendance.tabs;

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
import com.cyvaren.app.server.model.response.GetAbsentNoteResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;
import com.cyvaren.app.teacher.ClassDepartmentSelectionFragment;

import java.util.ArrayList;
import java.util.List;

public class AbsentFragment  extends Fragment implements SwipeRefreshLayout.OnRefreshListener,StudentAttendanceAdapter.OnAbsentCheckedChangedListener,ClassDepartmentSelectionFragment.ClassDepartmentSelectionListener{

    private RecyclerView recyclerView;
    private AbsentAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView noInfoTextView;
    /**
     * Null until a selection arrives from the child fragment. onRefresh relies on it to know what
     * to reload.
     */
    GetTeacherBasicData lastselectedData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.absent_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        noInfoTextView = view.findViewById(R.id.noinfotext);
        refreshLayout.setOnRefreshListener(this);

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animationController);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list. setHasStableIds must run before setAdapter,
        // because RecyclerView rejects it once observers are registered.
        adapter = new AbsentAdapter(getActivity(), new ArrayList<>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The selector container is shown every time the view is created. onSelectionDataLoaded
        // may hide it again when there is nothing to choose.
        view.findViewById(R.id.selectionFragmentContainer).setVisibility(View.VISIBLE);
        ClassDepartmentSelectionFragment selectionFragment = new ClassDepartmentSelectionFragment();
        selectionFragment.setSelectionChangeListener(this);

        // replace rather than add, so recreating the view does not stack a second selector in the
        // container.
        getChildFragmentManager().beginTransaction().replace(R.id.selectionFragmentContainer, selectionFragment).commit();
    }

    @Override
    public void onRefresh() {
        // With no selection yet there is no request to end the spinner, so it is stopped here
        // directly.
        if (lastselectedData != null){
            getAbsentNotes(lastselectedData);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Requests notes for the class, section and department ids of the given selection. The
     * callback first stops the refresh spinner whatever the outcome. It then handles three cases:
     * no connection shows only a toast; success fills or hides the list; any other status shows
     * the no-info message.
     */
    private void getAbsentNotes(GetTeacherBasicData data) {

                ServerApi.Teacher.getAbsentNoteByClassdepartment(getActivity(),data.classId,data.sectionId,data.departmentId, new ServerApi.OnFinishedListener<BaseResponse<List<GetAbsentNoteResponse>>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<List<GetAbsentNoteResponse>> response) {
                        // Guarded because the callback can arrive when the view is not there to
                        // hold the layout.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        if (response.isNoConnection()) {
                            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                        } else {
                            if (response.isOk()) {
                                // A null list and an empty list are handled the same way. The
                                // adapter keeps its previous rows but the list is hidden.
                                if (response.getData() != null && !response.getData().isEmpty()) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setData(response.getData());
                                    noInfoTextView.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    showInfo("No Information");
                                    noInfoTextView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                noInfoTextView.setVisibility(View.VISIBLE);
                                showInfo("No Information");
                                recyclerView.setVisibility(View.GONE);
                                // A failed response flagged as logout also ends the session
                                // through Tools.logout, after the message is shown.
                                if (response.isLogout()) {
                                    Tools.logout(getActivity());
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {

    }

    @Override
    public void onSelectionDataLoaded(List<GetTeacherBasicData> data) {
        // An empty or missing option list leaves the selector visible and only shows a message.
        if (data == null || data.isEmpty()) {
            showInfo("No Information");
        } else {
            // Several options: the user must choose, so no fetch happens until onSelectionChanged
            // fires.
            if (data.size()>1){
                showInfo(getString(R.string.selectClass));
            }else if (data.size()==1){
                // Exactly one option: it is remembered for refresh, fetched right away, and the
                // selector is hidden since there is nothing to pick.
                lastselectedData = data.get(0);
                getAbsentNotes(data.get(0));
                getView().findViewById(R.id.selectionFragmentContainer).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSelectionChanged(GetTeacherBasicData data) {
        // Stored before fetching so a later pull-to-refresh repeats this selection.
        lastselectedData = data;
        getAbsentNotes(data);
    }

    @Override
    public void onError(Exception e) {
        showInfo("Something Went Wrong");
    }

    /**
     * Only shows the message view. Hiding the list is left to the callers.
     */
    public void showInfo(String message) {
        noInfoTextView.setVisibility(View.VISIBLE);
        noInfoTextView.setText(message);
    }
}
