/*
 * Shows staff gate attendance as three percentage rows and lets the user fetch it again for
 * another session, term and date. newInstance packs the initial staff data and fallback session
 * and term ids into the arguments, and onCreate reads them back. onCreateView builds the list,
 * renders the initial data and shows today's date. The button opens SelectSessionDialogFragment,
 * whose callback stores the chosen session and term and calls getanalyticsdata. That method
 * updates the date label, requests fresh data and rerenders through updateUi when the response is
 * ok.
 */
package com.cyvaren.app.teacher.menu.item.analytics.staff;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetAnalyticDataResponse;
import com.cyvaren.app.teacher.menu.item.analytics.AnalyticItem;
import com.cyvaren.app.teacher.menu.item.analytics.AnalyticsAdapter;
import com.cyvaren.app.teacher.menu.item.analytics.SelectSessionDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnalyticsStaffAttendanceFragment extends Fragment {

    private AnalyticsAdapter analyticsAdapter;
    private TextView currentDate;
    private String currentDatevalue;
    /**
     * Starts as the staff data from the arguments and is replaced by the staff part of each ok
     * response.
     */
    GetAnalyticDataResponse.Staff staffanalyticdataresponse;
    /**
     * Fallback ids from the arguments, used whenever no session or term has been picked in the
     * dialog.
     */
    int currentSessionId;
    int currentTermId;

    /**
     * Parses the dialog's date and formats the date sent to the server, so both sides use
     * yyyy-MM-dd text.
     */
    private SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Set to today by getCurrentdate and to each parsed dialog date, then read back when the
     * dialog hands over a null date.
     */
    private Date selectedDate;
    /**
     * Null until the first dialog selection; after that the last choice is kept for later
     * requests.
     */
    private GetReportDataResponse.Session mSession;
    private GetReportDataResponse.Term mTerm;

    /**
     * The keys "item", "dataone" and "datatwo" must match those read in onCreate, where one
     * becomes the session id and two the term id.
     */
    public static Fragment newInstance(GetAnalyticDataResponse.Staff staffadata,int one,int two) {
        Bundle args = new Bundle();
        args.putSerializable("item", staffadata);
        args.putInt("dataone",one);
        args.putInt("datatwo",two);

        AnalyticsStaffAttendanceFragment fragment = new AnalyticsStaffAttendanceFragment();


        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance, since getArguments is used without a
        // null check.
        staffanalyticdataresponse = (GetAnalyticDataResponse.Staff) getArguments().getSerializable("item");
        currentSessionId = getArguments().getInt("dataone");
        currentTermId = getArguments().getInt("datatwo");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analytics_listview, container, false);
        View mainContainer = view.findViewById(R.id.mainContainer);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        analyticsAdapter = new AnalyticsAdapter(getActivity());
        currentDate = view.findViewById(R.id.currentdate);
        recyclerView.setAdapter(analyticsAdapter);
        TextView btn = view.findViewById(R.id.check_attendance_btn);
        btn.setText("Get Attendance");
        // Each tap builds a new dialog whose result comes back through onSessionSelected.
        view.findViewById(R.id.check_attendance_btn).setOnClickListener((buttonview) -> {
            SelectSessionDialogFragment fragment = new SelectSessionDialogFragment();
            fragment.setTitle("Get Attendance","Check Attendance Details");
            fragment.setSessionSelectListener(this::onSessionSelected);

            fragment.show(mainContainer, getActivity());

        });

        // updateUi needs analyticsAdapter and getCurrentdate needs currentDate, so both must run
        // after the views above are bound.
        updateUi();
        getCurrentdate();

        return view;
    }

    /**
     * attendanceDate comes from the dialog as yyyy-MM-dd text or null.
     */
    private void onSessionSelected(GetReportDataResponse.Session selectedSession, GetReportDataResponse.Term selectedTerm, String attendanceDate) {
        mSession = selectedSession;
        mTerm = selectedTerm;
        getanalyticsdata(attendanceDate);
    }

    /**
     * Each percentage is count / totalStaffs * 100 in float because clockin is a float, for
     * example 18 clock-ins of 24 staff gives 75.0. Rows are added as CLOCK-IN, CLOCK-OUT, ABSENT.
     * With null data the previous rows stay on screen.
     */
    private void updateUi(){
        if(staffanalyticdataresponse != null){
            List<AnalyticItem> list = new ArrayList<>();
            float clockin = staffanalyticdataresponse.totalStaffs;
            float cin = staffanalyticdataresponse.gateStaffAttendance.clockinCount/clockin*100;
            float cout = staffanalyticdataresponse.gateStaffAttendance.clockoutCount/clockin*100;
            float abst = staffanalyticdataresponse.gateStaffAttendance.absentCount/clockin*100;
            AnalyticItem item1 = new AnalyticItem("CLOCK-IN",staffanalyticdataresponse.gateStaffAttendance.clockinCount, ContextCompat.getColor(getActivity(),R.color.blue_light),cin);
            AnalyticItem item2 = new AnalyticItem("ABSENT",staffanalyticdataresponse.gateStaffAttendance.absentCount, ContextCompat.getColor(getActivity(),R.color.colorAccent),abst);
            AnalyticItem item3 = new AnalyticItem("CLOCK-OUT",staffanalyticdataresponse.gateStaffAttendance.clockoutCount, ContextCompat.getColor(getActivity(),R.color.red),cout);
            list.add(item1);
            list.add(item3);
            list.add(item2);
            analyticsAdapter.setData(list);
        }

    }
    private void getanalyticsdata(String attendanceDate) {

        // A given date is parsed with serverFormat, shown as dd-MMM-yyyy and kept in selectedDate
        // for later null-date requests.
        if(attendanceDate  != null)
        {
            Date date = null;
            try {
                date = serverFormat.parse(attendanceDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String formattedDate = displayFormat.format(date);
            currentDate.setText(formattedDate);
            selectedDate = date;
        }else {
            // No date chosen: reuse the last selected one
            attendanceDate = serverFormat.format(selectedDate);
        }

        // A session chosen in the dialog overrides the fallback id from the arguments, and the
        // term below works the same way.
        int sId = currentSessionId;
        if(mSession != null)
        {
            sId = mSession.id;
        }

        int tId = currentTermId;
        if(mTerm != null)
        {
            tId = mTerm.id;
        }

        ServerApi.Teacher.getAnalyticsData(getActivity(), attendanceDate, sId, tId, new ServerApi.OnFinishedListener<BaseResponse<GetAnalyticDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetAnalyticDataResponse> data) {
                // The fragment may have been detached before the response arrived, so the result
                // is dropped when there is no activity.
                if (getActivity() == null) {
                    return;
                }
                if(data.isNoConnection()){
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the staff part of the response is kept here.
                if(data.isOk()){
                    staffanalyticdataresponse = data.getData().staff;
                    updateUi();
                    return;
                }
                // A response that is not a lost connection, ok or logout is ignored without
                // feedback.
                if(data.isLogout()){
                    Tools.logout(getActivity());
                    return;
                }
            }
        });
    }
    /**
     * Also resets selectedDate to now, so a null dialog date sends today's date until another date
     * is chosen.
     */
    private void getCurrentdate() {
        Date currentsdate = Calendar.getInstance().getTime();
        selectedDate = currentsdate;
        currentDatevalue = displayFormat.format(currentsdate);
        currentDate.setText(currentDatevalue);
    }
}
