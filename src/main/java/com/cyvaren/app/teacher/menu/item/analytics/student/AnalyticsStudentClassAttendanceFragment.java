/*
 * Shows the class-attendance page of the student analytics pager as two list rows, present and
 * absent, each with its share of all students, and lets the teacher reload the figures for another
 * date, session and term. The student summary and fallback ids come in through arguments, and the
 * first rows are drawn from that summary. The button opens SelectSessionDialogFragment, whose
 * choice passes through onSessionSelected into getanalyticsdata and back into updateUi. The picked
 * session, term and date stay in fields, so a later reload reuses them.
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

public class AnalyticsStudentClassAttendanceFragment extends Fragment {
    /**
     * serverFormat reads and writes the yyyy-MM-dd text exchanged with the dialog and the server;
     * displayFormat shows the same Date with a short month name from the default locale.
     */
    private SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private TextView currentDate;
    /**
     * Date behind the shown figures; getCurrentdate sets it to now, and each parsed dialog date
     * replaces it, so a request without a date can rebuild its text from it.
     */
    private Date selectedDate;
    private String currentDatevalue;
    private AnalyticsAdapter analyticsAdapter;
    /**
     * These stay null until the dialog reports a choice; until then getanalyticsdata uses the
     * session and term ids from the arguments.
     */
    private GetReportDataResponse.Session mSession;
    private GetReportDataResponse.Term mTerm;

    int currentSessionId;
    int currentTermId;

    GetAnalyticDataResponse.Student studentanalyticdataresponse;

    /**
     * Arguments use the keys item, dataone and datatwo, which onCreate reads back by the same
     * names; the summary must be Serializable to go into the Bundle.
     */
    public static Fragment newInstance(GetAnalyticDataResponse.Student item, int currentsession, int currentterm) {
        Fragment fragment = new AnalyticsStudentClassAttendanceFragment();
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



        View v = inflater.inflate(R.layout.analytics_listview, container, false);
        final View mainView = v.findViewById(R.id.mainContainer);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        currentDate = v.findViewById(R.id.currentdate);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        analyticsAdapter = new AnalyticsAdapter(getActivity());
        recyclerView.setAdapter(analyticsAdapter);



        // The first rows come from the summary passed in, so nothing is fetched until a session is
        // picked.
        int  gatepresentcount = studentanalyticdataresponse.classAttendance.presentCount;
        int gateabsentcount = studentanalyticdataresponse.classAttendance.absentcount;
        int totalcount = studentanalyticdataresponse.totalStudents;

        ((TextView)v.findViewById(R.id.check_attendance_btn)).setText("Get Class Attendance");

        v.findViewById(R.id.check_attendance_btn).setOnClickListener(view -> {
            SelectSessionDialogFragment dialog = new SelectSessionDialogFragment();
            dialog.setTitle("Get Class Attendance", "Check Class Attendance");
            dialog.setSessionSelectListener((session, term, formattedDate) -> onSessionSelected(session, term, formattedDate));
            dialog.show(mainView, getActivity());
        });


        updateUi(gatepresentcount,gateabsentcount,totalcount);

        // This runs after updateUi so the label starts at today's date, and it seeds selectedDate
        // for requests that carry no date.
        getCurrentdate();

        return v;
    }

    /**
     * Each row gets its count, a colour and a float percentage of totalCount: 30 present out of 40
     * students gives 75.0. A zero total does not throw; float division gives NaN or Infinity
     * instead.
     */
    private void updateUi(int clockinCount, int clockoutCount, int totalCount) {
        List<AnalyticItem> data = new ArrayList<>();
        data.add(new AnalyticItem("PRESENT", clockinCount, ContextCompat.getColor(getActivity(), R.color.blue_light), ((float) clockinCount / (float) totalCount)* 100));
        data.add(new AnalyticItem("ABSENT", clockoutCount, ContextCompat.getColor(getActivity(), R.color.red),((float) clockoutCount / (float) totalCount) * 100));

        analyticsAdapter.setData(data);
    }


    private void onSessionSelected(GetReportDataResponse.Session session, GetReportDataResponse.Term term, String formattedDate) {
        mSession = session;
        mTerm = term;
        getanalyticsdata(formattedDate);

    }


        /**
         * Works out the date, session and term for one request, calls
         * ServerApi.Teacher.getAnalyticsData, and redraws the rows from the class-attendance part
         * of the student figures in the reply.
         */
        private void getanalyticsdata(String formattedDate){
        Date date = null;
            // A dialog date is parsed so that the label and selectedDate follow it; with no date,
            // the stored selectedDate is turned back into server text.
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

        if (mSession != null) {
            sessionId = mSession.id;
        }
        if (mTerm != null) {
            termId = mTerm.id;
        }

        ServerApi.Teacher.getAnalyticsData(getActivity(), formattedDate, sessionId, termId, new ServerApi.OnFinishedListener<BaseResponse<GetAnalyticDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetAnalyticDataResponse> response) {
                // The reply can arrive after the fragment has left its activity; it is then
                // dropped, so no toast or view update runs without a context.
                if (getActivity() == null) {
                    return;
                }
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    GetAnalyticDataResponse.Student studentanalyticdata = response.getData().students;



                            int  gatepresentcount = studentanalyticdata.classAttendance.presentCount;
                    int gateabsentcount = studentanalyticdata.classAttendance.absentcount;
                    int totalcount = studentanalyticdata.totalStudents;


                            updateUi(gatepresentcount,gateabsentcount,totalcount);

                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });



    }




            /**
             * Sets selectedDate to the device's current time and shows it in display form; it
             * needs currentDate, so it can run only after onCreateView has found that view.
             */
            private void getCurrentdate(){
                Calendar c = Calendar.getInstance();
                selectedDate = c.getTime();
                currentDatevalue = displayFormat.format(selectedDate);
                currentDate.setText(currentDatevalue);

            }


}
