/*
 * Shows student fee payment status as three percentage rows and lets the user fetch it again for
 * another session and term. It follows the staff attendance flow: newInstance packs the data and
 * fallback ids, and onCreate reads them. The button opens SelectSessionDialogFragment, whose
 * callback stores the chosen session and term and calls getanalyticsdata. That method requests
 * data and rerenders through updateUi on an ok response. Unlike attendance, the dialog skips date
 * selection, the date label is hidden and the request carries an empty date string.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnalyticalStudentFeeStatusFragment extends Fragment {

    private AnalyticsAdapter analyticsAdapter;
    private TextView currentDate;
    private String currentDatevalue;
    /**
     * Starts as the student data from the arguments and is replaced by the students part of each
     * ok response.
     */
    GetAnalyticDataResponse.Student studentanalyticdataresponse;
    /**
     * Fallback ids from the arguments, used until the dialog supplies a session or term.
     */
    int currentSessionId;
    int currentTermId;
    /**
     * Null until the first dialog selection; after that the last choice is reused for later
     * requests.
     */
    private GetReportDataResponse.Session mSession;
    private GetReportDataResponse.Term mTerm;

    /**
     * The keys "item", "dataone" and "datatwo" match those read in onCreate, where one is the
     * session id and two the term id.
     */
    public static Fragment newInstance(GetAnalyticDataResponse.Student studentdata,int one,int two) {
        Bundle args = new Bundle();
        args.putSerializable("item", studentdata);
        args.putSerializable("item", studentdata);
        args.putInt("dataone",one);
        args.putInt("datatwo",two);

        AnalyticalStudentFeeStatusFragment fragment = new AnalyticalStudentFeeStatusFragment();


        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance, since getArguments is used without a null check.
        studentanalyticdataresponse = (GetAnalyticDataResponse.Student) getArguments().getSerializable("item");
        currentSessionId = getArguments().getInt("dataone");
        currentTermId = getArguments().getInt("datatwo");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analytics_listview, container, false);
        View mainContainer = view.findViewById(R.id.mainContainer);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager (getActivity()));
        analyticsAdapter = new AnalyticsAdapter(getActivity());
        currentDate = view.findViewById(R.id.currentdate);
        // The date label is hidden on this screen.
        currentDate.setVisibility(View.GONE);
        recyclerView.setAdapter(analyticsAdapter);
        TextView btn = view.findViewById(R.id.check_attendance_btn);
        btn.setText("Get Fees");
        view.findViewById(R.id.check_attendance_btn).setOnClickListener((buttonview) -> {
            SelectSessionDialogFragment fragment = new SelectSessionDialogFragment();
            fragment.setTitle("Get Fees","Check Fees Details");
            // Tells the dialog not to ask for a date for fee lookups.
            fragment.setSelectDate(false);
            fragment.setSessionSelectListener(this::onSessionSelected);
            fragment.show(mainContainer, getActivity());

        });

        // Renders the data from the arguments right away; later renders come from server
        // responses.
        updateUi();


        return view;
    }

    /**
     * The date argument is not passed on, so fee requests depend only on session and term.
     */
    private void onSessionSelected(GetReportDataResponse.Session selectedSession, GetReportDataResponse.Term selectedTerm, String feeDate) {
        mSession = selectedSession;
        mTerm = selectedTerm;
        getanalyticsdata();
    }
    private void getanalyticsdata() {
        // A session chosen in the dialog overrides the fallback id, and the term below works the
        // same way.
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


        // Sends an empty string as the date and passes the session and term ids chosen above.
        ServerApi.Teacher.getAnalyticsData(getActivity(), "", sId, tId, new ServerApi.OnFinishedListener<BaseResponse<GetAnalyticDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetAnalyticDataResponse> data) {
                // The response may arrive after the fragment is detached, so it is dropped when
                // there is no activity.
                if (getActivity() == null) {
                    return;
                }
                if(data.isNoConnection()){
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(data.isOk()){
                    studentanalyticdataresponse = data.getData().students;
                    updateUi();
                    return;
                }
                // Any other status is ignored without feedback.
                if(data.isLogout()){
                    Tools.logout(getActivity());
                    return;
                }
            }
        });
    }

    /**
     * Each percentage is count / totalStudents * 100 in float because clockin is a float, for
     * example 30 paid of 40 students gives 75.0. Rows are added as PAID, NON PAID, PARTLY PAID.
     * PARTLY PAID uses colorAccent and NON PAID uses red. With null data the previous rows stay.
     */
    private void updateUi(){
        if(studentanalyticdataresponse != null){
            List<AnalyticItem> list = new ArrayList<>();
            float clockin = studentanalyticdataresponse.totalStudents;
            float cin = studentanalyticdataresponse.fee.paid/clockin*100;
            float cout = studentanalyticdataresponse.fee.partlypaid/clockin*100;
            float abst = studentanalyticdataresponse.fee.nonpaid/clockin*100;
            AnalyticItem item1 = new AnalyticItem("PAID",studentanalyticdataresponse.fee.paid, ContextCompat.getColor(getActivity(),R.color.blue_light),cin);
            AnalyticItem item2 = new AnalyticItem("PARTLY PAID",studentanalyticdataresponse.fee.partlypaid, ContextCompat.getColor(getActivity(),R.color.colorAccent),cout);
            AnalyticItem item3 = new AnalyticItem("NON PAID",studentanalyticdataresponse.fee.nonpaid, ContextCompat.getColor(getActivity(),R.color.red),abst);
            list.add(item1);
            list.add(item3);
            list.add(item2);
            analyticsAdapter.setData(list);
        }

    }

    /**
     * Formats today's date as dd-MMM-yyyy into the label, creating a new formatter on each call.
     */
    private void getCurrentdate() {
        Date currentsdate = Calendar.getInstance().getTime();
        currentDatevalue = new SimpleDateFormat("dd-MMM-yyyy").format(currentsdate);
        currentDate.setText(currentDatevalue);
    }
}
