/*
 * Shows a report's subjects in a list, starting from a report object handed in through the
 * fragment arguments and replacing it with a fresh copy from the server on each swipe-to-refresh.
 * newInstance stores the report, and onCreate reads it back. onCreateView builds the list with an
 * adapter that holds both the subject list and the whole report. A refresh calls the report
 * endpoint: on success it swaps in the new subjects or switches to the no-info text, no connection
 * gives a toast, and a logout result sends the user out.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;

public class EnterBySubjectFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SharedPreferenceManager sharedPreferenceManager;
    private GetReportDataResponse reportDataResponse;
    private List<GetReportDataResponse.Subject> subjects;
    private ReportBySubjectAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noinfoTextView;
    private LinearLayout linearLayout;

    /**
     * Stores the report as a Serializable under the "result" key; onCreate reads that key, so
     * creating the fragment any other way leaves no arguments to read.
     */
    public static Fragment newInstance(GetReportDataResponse reportDataResponse) {
        Fragment fragment = new EnterBySubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", reportDataResponse);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the report stored by newInstance; arguments are kept by the framework, so the
        // report survives fragment recreation.
        reportDataResponse = (GetReportDataResponse) getArguments().getSerializable("result");
        sharedPreferenceManager = new SharedPreferenceManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enter_result_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        noinfoTextView = view.findViewById(R.id.noinfotext);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        linearLayout = view.findViewById(R.id.search_layout);
        // The search bar in the shared layout is not used on this screen, so it is hidden.
        linearLayout.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts as an empty list so the adapter gets a non-null list even when the report has no
        // subjects.
        subjects = new ArrayList<>();
        if (reportDataResponse.subjects == null || reportDataResponse.subjects.isEmpty()) {
            noinfoTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // The adapter is given the report's own list object rather than a copy.
            subjects = reportDataResponse.subjects;
            recyclerView.setVisibility(View.VISIBLE);
            noinfoTextView.setVisibility(View.GONE);
        }
        if (((LoginResponse) sharedPreferenceManager.getUserInfo().getData()).isTeacher()) {
            adapter = new ReportBySubjectAdapter(getActivity(), subjects, reportDataResponse);
        } else if (((LoginResponse) sharedPreferenceManager.getUserInfo().getData()).isPrincipal()){
            adapter = new ReportBySubjectAdapter(getActivity(), subjects, reportDataResponse);
        } else {
            adapter = new ReportBySubjectAdapter(getActivity(), subjects, reportDataResponse);
        }
        // Stable ids let the RecyclerView match rows across data changes, which depends on the
        // adapter returning real ids from getItemId.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onRefresh() {
        getDataReport();
    }

    private void getDataReport() {
        ServerApi.Teacher.getDateReport(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetReportDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetReportDataResponse> result) {
                // The spinner is stopped before the result is examined, so it stops for every
                // outcome, including failures.
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
                if (result.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (result.isOk()) {
                    GetReportDataResponse data = result.getData();
                    // A null response keeps the stored report, so a recreated view still has one.
                    if (data != null)
                        reportDataResponse = data;
                    // A null response, or a null or empty subject list, shows the no-info text here.
                    if (data == null || data.subjects == null || data.subjects.isEmpty()) {
                        noinfoTextView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noinfoTextView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Data is non-null on this branch, so reportDataResponse already holds the
                        // new report and these are its subjects.
                        subjects = reportDataResponse.subjects;
                        adapter.setData(subjects);
                        // Re-attaching the adapter makes the RecyclerView rebind its rows from the
                        // adapter's current data.
                        recyclerView.setAdapter(adapter);
                    }

                } else if (result.isLogout()) {
                    // A logged-out result hands control to Tools.logout with the hosting activity.
                    Tools.logout(getActivity());
                }
            }
        });

    }


}
