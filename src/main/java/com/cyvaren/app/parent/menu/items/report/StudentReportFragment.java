/*
 * Loads the student's report sessions from the server and lists them, and opens
 * SelectReportActivity with the tapped session. The request starts in onCreate and repeats on
 * pull-to-refresh. Its callback shows either the list or the no-info text, shows a toast when
 * there is no connection, or logs out on a logout response. The callback uses views that
 * onCreateView assigns. The list field holds the sessions last loaded, and item clicks index into
 * it, so it must stay the same list the adapter shows.
 */
package com.cyvaren.app.parent.menu.items.report;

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
import com.cyvaren.app.server.model.response.GetStudentReportResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private StudentReportAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sessions from the last successful response. It is null until one arrives, and the click
     * handler reads from it by row position.
     */
    private List<GetStudentReportResponse.Session> list;
    private TextView noInfoTextView;
    private ImageView userIcon;
    private TextView userName, classField, divisionField;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent before onCreateView runs. The views the callback touches are
        // assigned only there.
        gerReport();
    }

    private void gerReport() {
        ServerApi.Student.getReport(getActivity(),
                new ServerApi.OnFinishedListener<BaseResponse<GetStudentReportResponse>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<GetStudentReportResponse> response) {
                        // The refresh spinner stops first on every outcome: no connection,
                        // success, logout and any other status.
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.isNoConnection()) {
                            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                        } else if(response.isOk()) {
                            list = response.getData().sessions;
                            // Null or empty sessions hide the list and show noInfoTextView. The
                            // adapter keeps whatever data it had before.
                            if(list==null || list.isEmpty()) {
                                recyclerView.setVisibility(View.GONE);
                                noInfoTextView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                noInfoTextView.setVisibility(View.GONE);
                                // The adapter's setData rebinds every row, and a null argument
                                // becomes an empty list there.
                                adapter.setData(list);
                            }
                        } else if(response.isLogout()) {
                            Tools.logout(getActivity());
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_report_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());

        recyclerView = view.findViewById(R.id.recycler);
        userIcon = view.findViewById(R.id.user_image);
        noInfoTextView = view.findViewById(R.id.noinfotext);
        userName = view.findViewById(R.id.user_name_field);
        swipeRefreshLayout =  view.findViewById(R.id.refreshLayout);
        classField =  view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);

        SharedPreferenceManager manager = new SharedPreferenceManager(getActivity());
        LoginResponse response = (LoginResponse) manager.getUserInfo().getData();

        userName.setText(String.format("%s", response.getFullName()));
        Picasso.get().load(response.getAvatar()).transform(new CircleTransform()).into(userIcon);
        classField.setText(String.format("Class: %s", response.getClassField()));
        divisionField.setText(String.format("Division/Arm: %s", response.getDivisionArm()));
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty, so no rows show until the first response is handled.
        adapter = new StudentReportAdapter(getActivity(),new ArrayList<>());
        // Stable ids here are row positions; see StudentReportAdapter.getItemId.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Taps arrive through a touch listener on the RecyclerView, not on the rows. The position
        // is the row index, which matches list because the adapter was given that same list.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(getActivity(), SelectReportActivity.class);
                                // The cast selects the Serializable overload of putExtra.
                                // SelectReportFragment reads it back with getSerializableExtra
                                // under the same "session" key.
                                intent.putExtra("session", (Serializable) list.get(position));
                                startActivity(intent);
                            }
                            
                            @Override
                            public void onLongItemClick(View view, int position) {
                                
                            }
                        })
        );
        return view;
    }

    @Override
    public void onRefresh() {
        // A refresh only repeats the request. The callback then stops the spinner and updates the
        // list.
        gerReport();
    }
}
