/*
 * Shows the gate-attendance page of the student analytics pager: clock-in and clock-out counts as
 * two list rows, each with its percentage of all students. It starts from the summary passed in
 * through newInstance and can reload for another date, session and term chosen in
 * SelectSessionDialogFragment. onSessionSelected stores the choice and calls getanalyticsdata,
 * whose server reply is read for its gateAttendance block and passed to updateUi. selectedDate,
 * mSession and mTerm persist between requests, so a reload without a date reuses the last pick.
 */
package com.cyvaren.app.teacher.menu.item.analytics.student;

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

public class AnalyticsStudentGateAttendanceFragment extends Fragment {
    /**
     * serverFormat reads and writes the yyyy-MM-dd text exchanged with the dialog and the server;
     * displayFormat shows the same Date with a short month name from the default locale.
     */
    private SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private TextView currentDate;
    private Date selectedDate;
    private String currentDatevalue;
    private AnalyticsAdapter analyticsAdapter;
    /**
     * Null until the dialog first reports a choice; until then getanalyticsdata uses the ids
     * below, which come from the arguments.
     */
    private GetReportDataResponse.Session mSession;
    private GetReportDataResponse.Term mTerm;

    int currentSessionId;
    int currentTermId;

    GetAnalyticDataResponse.Student studentanalyticdataresponse;

    public static Fragment newInstance(GetAnalyticDataResponse.Student item, int currentsession, int currentterm) {
        Fragment fragment = new AnalyticsStudentGateAttendanceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putSerializable("item", item);
        bundle.putInt("dataone", currentsession);
        bundle.putInt("datatwo", currentterm);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentanalyticdataresponse = (GetAnalyticDataResponse.Student) getArguments().getSerializable("item");
        currentSessionId = getArguments().getInt("dataone");
        currentTermId = getArguments().getInt("datatwo");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.analytics_listview , container, false);
        final View mainView = v.findViewById(R.id.mainContainer);

        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        currentDate = v.findViewById(R.id.currentdate);
        analyticsAdapter = new AnalyticsAdapter(getActivity());
        recyclerView.setAdapter(analyticsAdapter);

        ((TextView)v.findViewById(R.id.check_attendance_btn)).setText("Get Gate Attendance");
        v.findViewById(R.id.check_attendance_btn).setOnClickListener(view -> {
            SelectSessionDialogFragment dialog = new SelectSessionDialogFragment();
            dialog.setTitle("Get Gate Attendance", "Check Gate Attendance");
            dialog.setSessionSelectListener((session, term, formattedDate) -> onSessionSelected(session, term, formattedDate));
            dialog.show(mainView, getActivity());
        });

        // The opening rows come straight from the summary handed in, so nothing is fetched until a
        // session is chosen.
        int gatepresentcount = studentanalyticdataresponse.gateAttendance.clockinCount;
        int gateabsentcount = studentanalyticdataresponse.gateAttendance.clockoutCount;
        int totalcount = studentanalyticdataresponse.totalStudents;

        updateUi(gatepresentcount,gateabsentcount,totalcount);

        // Seeds selectedDate with the current time, which a request made with a null date turns
        // back into server text.
        getCurrentdate();
        return v;
    }

    private void onSessionSelected(GetReportDataResponse.Session session, GetReportDataResponse.Term term, String formattedDate) {
        mSession = session;
        mTerm = term;
        getanalyticsdata(formattedDate);

    }

    /**
     * Counts become percentages of totalCount by float division: 12 clock-ins out of 48 students
     * gives 25.0. The two rows are computed independently, so their percentages need not add up to
     * 100, and a zero total yields NaN or Infinity rather than an exception.
     */
    private void updateUi(int clockinCount, int clockoutCount, int totalCount) {
        List<AnalyticItem> data = new ArrayList<>();
        data.add(new AnalyticItem("CLOCK-IN", clockinCount, ContextCompat.getColor(getActivity(), R.color.blue_light), ((float) clockinCount / (float) totalCount)* 100));
        data.add(new AnalyticItem("CLOCK-OUT", clockoutCount, ContextCompat.getColor(getActivity(), R.color.red),((float) clockoutCount / (float) totalCount) * 100));

        analyticsAdapter.setData(data);
    }


    /**
     * Picks the date text and ids for one request, sends it through
     * ServerApi.Teacher.getAnalyticsData, and on success redraws the rows from the gate-attendance
     * figures for students in the reply.
     */
    private void getanalyticsdata(String formattedDate){
        Date date = null;


        // A dialog date updates the label and selectedDate; a null date is replaced by the stored
        // selectedDate in server format.
        if (formattedDate != null) {
            try {
                date = serverFormat.parse(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String dateTemp = displayFormat.format(date);
            currentDate.setText(dateTemp);
            selectedDate = date;

        } else {
            formattedDate = serverFormat.format(selectedDate);
        }

        int sessionId = currentSessionId;
        int termId = currentTermId;

        // Ids from the dialog take the place of the ones passed at creation; each is checked on
        // its own, so either one can fall back separately.
        if (mSession != null) {
            sessionId = mSession.id;
        }
        if (mTerm != null) {
            termId = mTerm.id;
        }

        ServerApi.Teacher.getAnalyticsData(getActivity(), formattedDate, sessionId, termId, new ServerApi.OnFinishedListener<BaseResponse<GetAnalyticDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetAnalyticDataResponse> response) {
                // A reply that reaches a detached fragment is ignored, because the toast and
                // colour lookups need an activity.
                if (getActivity() == null) {
                    return;
                }
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {

                    GetAnalyticDataResponse.Student studentanalyticdata = response.getData().students;



                    int  gatepresentcount = studentanalyticdata.gateAttendance.clockinCount;
                    int gateabsentcount = studentanalyticdata.gateAttendance.clockoutCount;
                    int totalcount = studentanalyticdata.totalStudents;


                    updateUi(gatepresentcount,gateabsentcount,totalcount);

                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });


    }


    /**
     * Must run after currentDate is found in onCreateView, because it writes the formatted current
     * date into that view.
     */
    private void getCurrentdate(){
        Calendar c = Calendar.getInstance();
        selectedDate = c.getTime();
        currentDatevalue = displayFormat.format(selectedDate);
        currentDate.setText(currentDatevalue);

    }
}
