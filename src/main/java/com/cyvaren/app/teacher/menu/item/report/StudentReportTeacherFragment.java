/*
 * Shows the teacher's profile header and a list of report sessions from the server, and opens
 * TeacherSelectReportActivity for the tapped session. The fetch starts in onCreate, before any
 * view exists, so the response is kept in list. It is drawn by the callback if the views are
 * ready, or otherwise by onCreateView. Pull-to-refresh repeats the same fetch and stops the
 * spinner when the answer comes.
 */
package com.cyvaren.app.teacher.menu.item.report;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentReportTeacherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private TeacherStudentReportAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ImageView userIcon;
    private GetReportDataResponse list;
    private TextView noInfoText;
    private TextView userName;
    private TextView classField;
    private TextView divisionField;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the request starts here, it can finish before onCreateView runs, which is why
        // both places check whether the other has already happened.
        getDataReport();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_teacher_report_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        userIcon = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name_field);
        noInfoText = view.findViewById(R.id.noinfotext);
        classField = view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);
        // The stored user info is cast to LoginResponse; its name, avatar, staff type and user
        // type fill the header.
        LoginResponse userInfo = (LoginResponse) new SharedPreferenceManager(getActivity()).getUserInfo().getData();
        userName.setText(String.format("%s", userInfo.getFullName()));
        Picasso.get().load(userInfo.getAvatar()).transform(new CircleTransform()).into(userIcon);
        classField.setText(userInfo.getStaffType());
        divisionField.setText(userInfo.getUserType());

        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TeacherStudentReportAdapter(getActivity(), new ArrayList<>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Taps are caught by a touch listener rather than by the adapter. The intent carries the
        // whole response and the session at the tapped position, and these line up because
        // showSessions gives the adapter that same sessions list. Rows exist only after
        // showSessions has run, so list is non-null when a tap arrives.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), TeacherSelectReportActivity.class);
                intent.putExtra("session", list);
                intent.putExtra("currentSession", list.sessions.get(position));
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // A response that arrived before the views existed is shown now.
        if(list != null) {
            showSessions();
        }

        return view;
    }

    /**
     * Requires list to be set. A null or empty sessions list hides the recycler and shows the
     * no-info text instead.
     */
    private void showSessions() {
        if(list.sessions != null && !list.sessions.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(list.sessions);
            noInfoText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noInfoText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        getDataReport();
    }

    /**
     * Handles three outcomes: no connection shows a toast, success stores the data and draws it if
     * the views exist, and a logout response calls Tools.logout. Any other failure leaves the
     * screen as it was.
     */
    private void getDataReport() {
        ServerApi.Teacher.getDateReport(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetReportDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetReportDataResponse> response) {
                // The spinner view is still null when the first answer arrives before
                // onCreateView.
                if(refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                if(response.isNoConnection()) {
                    Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_SHORT).show();
                } else if(response.isOk()) {
                    list = response.getData();

                    // Before onCreateView the views are not there yet; onCreateView shows the list.
                    if(recyclerView != null) {
                        showSessions();
                    }
                } else if(response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
    }

}
