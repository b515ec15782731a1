/*
 * Shows one kind of attendance history, class or gate, picked by the arguments given to
 * getInstance, in a list that loads from the server as soon as the view exists. The first load and
 * each pull-to-refresh call getAttendances with isInit true, so any session, term or date filter
 * is left out of that request. The history button opens a full-screen popup where the user picks a
 * session (fetched fresh from the report call), a term within that session and a date range.
 * Submitting sends those filters once and then clears them. The popup listeners, the two date
 * listeners and the list-picker callbacks all share the filter fields and the popup text views
 * held on the fragment.
 */
package com.cyvaren.app.parent.timeline.tab;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.auth.student.StringCustomAdapter;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetStudentReportResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.server.model.response.student.GetAttendanceResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;

/**
 * Registers itself as the refresh listener in onCreateView, so onRefresh runs on every pull-down
 * gesture.
 */
public class AttendanceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Apart from the button, these point into the most recently opened popup; showAttendanceDialog
     * reassigns them each time, so the date and picker callbacks always write into the popup on
     * screen.
     */
    private TextView checkAttendaceBtn, startDate, toDateTxt, sessionTxt, termTxt, popupDialogtitle;
    /**
     * Initial positions for the two date pickers; reset to today on every popup open and replaced
     * by each picked date.
     */
    private Calendar fromCalendar, toCalendar;
    /**
     * Null before the first popup opens and "" after a reset, both meaning no bound; otherwise the
     * dd-MM-yyyy text also shown in the popup.
     */
    private String fromDateStr, toDateStr;
    private View sessionContainer;
    private RecyclerView recyclerView;
    private AttendanceAdapter attendanceAdapter;
    private SharedPreferenceManager preferenceManager;
    /**
     * Replaced on every tap of the session row; its order matches the names list built in
     * chooseSession, so a tapped position indexes both.
     */
    private List<GetStudentReportResponse.Session> sessionList;
    /**
     * The selected session and term filters; cancel and submit clear them, but opening the popup
     * does not.
     */
    private GetStudentReportResponse.Session session;
    private GetStudentReportResponse.Session.Term term;
    private List<GetAttendanceResponse> attendanceList;
    private List<String> attendancetype;
    private View mainContainer, attendanceTypeContainer, divider;
    private TextView attendancetypetext;
    private SwipeRefreshLayout refreshLayout;
    /**
     * type is sent to the server and to the adapter; historyTitle labels both the button and the
     * popup heading.
     */
    private String historyTitle, type;

    /**
     * Both keys are read back in onViewCreated, where a type of "Gate" also restyles the history
     * button.
     */
    public static AttendanceFragment getInstance(String type, String title) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("attendance_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        checkAttendaceBtn = view.findViewById(R.id.check_attendance_btn);
        divider = view.findViewById(R.id.divider);
        mainContainer = view.findViewById(R.id.main_container);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Without this registration the pull gesture would show a spinner but never reload.
        refreshLayout.setOnRefreshListener(this);
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animationController);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter gets the stored login data; attendanceList is still unset here, and rows
        // arrive later through setData in getAttendances.
        preferenceManager = new SharedPreferenceManager(getActivity());
        LoginResponse response = preferenceManager.getUserInfo().getData();
        attendanceAdapter = new AttendanceAdapter(getActivity(), attendanceList, response);
        recyclerView.setAdapter(attendanceAdapter);
        checkAttendaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttendanceDialog();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The defaults apply only when a key is missing; with no arguments at all, type and
            // historyTitle stay null.
            type = bundle.getString("attendance_type", "Class");
            historyTitle = bundle.getString("title", "Check Class Attendance History");
            // Only a gate list gets the blue button with white text; any other type keeps the
            // layout's styling.
            if (type.equalsIgnoreCase("Gate")) {
                checkAttendaceBtn.setBackgroundResource(R.drawable.rounded_btn_blue);
                checkAttendaceBtn.setTextColor(Color.WHITE);
            }
        }
        checkAttendaceBtn.setText(historyTitle);
        // isInit true drops every filter, and checkDates false keeps an empty first result from
        // showing a toast.
        AttendanceFragment.this.getAttendances(true, false);
    }

    private void showAttendanceDialog() {
        // The pickers reopen at today and both bounds start empty on each open, while session and
        // term keep whatever the last cancel or submit left.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        fromDateStr = "";
        toDateStr = "";
        final PopupWindow popupInfo = new PopupWindow(getActivity());
        popupInfo.setAnimationStyle(R.style.MyAniam);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.attendance_dialog, null, false);
        popupInfo.setContentView(v);
        popupInfo.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        popupInfo.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // Outside touches are ignored and the popup takes focus, so the cancel icon and the submit
        // button are its on-screen ways out.
        popupInfo.setOutsideTouchable(false);
        popupInfo.setFocusable(true);
        popupInfo.update();
        popupInfo.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        final TextView view = v.findViewById(R.id.attendance_btn);
        sessionContainer = v.findViewById(R.id.session_container);
        final View termContainer = v.findViewById(R.id.term_container);
        final View dateContainer = v.findViewById(R.id.start_date_container);
        final View toDateContainer = v.findViewById(R.id.to_date_container);
        startDate = v.findViewById(R.id.start_date);
        toDateTxt = v.findViewById(R.id.to_date);
        sessionTxt = v.findViewById(R.id.session_name);
        popupDialogtitle = v.findViewById(R.id.historytitle);
        termTxt = v.findViewById(R.id.term_name);
        ImageView cancel = v.findViewById(R.id.cancel);
        popupDialogtitle.setText(historyTitle);
        cancel.setOnClickListener(v1 -> {
            popupInfo.dismiss();
            session = null;
            term = null;
            fromDateStr = "";
            toDateStr = "";
        });

        // Sessions are fetched on every tap, and the picker appears only once that response
        // arrives.
        sessionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSessions();
            }
        });
        // Terms are read from the chosen session, so the term list cannot be built until a session
        // is picked.
        termContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session != null) {
                    chooseTerm(termContainer);
                } else {
                    Toast.makeText(getActivity(), "Choose Session", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c;
                c = Calendar.getInstance();
                // The picker starts at the last picked start date, or today, and its max date of
                // now blocks future start dates.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), fromDate, fromCalendar.get(Calendar.YEAR),
                        fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        toDateContainer.setOnClickListener(v12 -> {
            final Calendar c;
            c = Calendar.getInstance();
            c.add(Calendar.DATE, 0);
            // The end-date picker works the same way, starting from toCalendar and capped at the
            // current moment.
            DatePickerDialog datePickerDialog8 = new DatePickerDialog(getActivity(), toDate, toCalendar.get(Calendar.YEAR),
                    toCalendar.get(Calendar.MONTH),
                    toCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog8.getDatePicker().setMaxDate(c.getTimeInMillis());
            datePickerDialog8.show();
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAttendances reads session, term and both date strings synchronously before
                // starting the request, so clearing them afterwards does not change what is sent.
                popupInfo.dismiss();
                getAttendances(false, true);
                session = null;
                term = null;
                fromDateStr = "";
                toDateStr = "";
            }
        });
        // showAtLocation can throw BadTokenException if mainContainer's window is no longer valid;
        // the exception is logged and no popup appears.
        try {
            popupInfo.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * isInit true ignores every filter; checkDates true makes an empty result show a "No Records
     * Found" toast. The list is fetched asynchronously and replaced in the callback.
     */
    private void getAttendances(boolean isInit, boolean checkDates) {
        // -1 stands for no session or term filter in the request.
        int sessionId = -1, termId = -1;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The adapter is told the current type before each request so the rows drawn from the
        // response match this tab.
        if (attendanceAdapter != null && !TextUtils.isEmpty(type)) {
            attendanceAdapter.setType(type);
        }
        if (session != null && !isInit)
            sessionId = session.id;
        if (term != null && !isInit)
            termId = term.id;
        Date c_date1;
        boolean isValidDate = true;
        // The range is checked only when both bounds are set and filters apply; for example, a
        // start of the 10th and an end of the 5th of the same month makes the end precede the
        // start, so no request is sent.
        if (!TextUtils.isEmpty(fromDateStr) && !TextUtils.isEmpty(toDateStr) && !isInit) {
            try {
                c_date1 = simpleDateFormat.parse(toDateStr);
                Date c_date2 = simpleDateFormat.parse(fromDateStr);
                // the end date may equal the start date, but not precede it
                isValidDate = !c_date1.before(c_date2);
            } catch (ParseException e) {
                // An unparseable date leaves isValidDate true, so the request still goes out.
                e.printStackTrace();
            }
        }
        if (isValidDate) {
            ServerApi.Student.getAttendances(getActivity(), fromDateStr, toDateStr, sessionId, termId, type, 100, response -> {
                // The refresh spinner stops on every response, including failures.
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
                // A response that is neither offline nor OK only stops the spinner and shows
                // nothing.
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    // The new list replaces the old one rather than being appended.
                    attendanceList = response.getData();
                    attendanceAdapter.setData(attendanceList);
                    if (attendanceList == null || attendanceList.isEmpty()) {
                        if (checkDates) {
                            Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_SHORT).show();
                        }
                        // The divider is shown only while there are rows to separate.
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // An end date before the start date sends no request and shows the error dialog
            // instead.
            showErrorDialog();
        }
    }


    /**
     * Builds the start date from a fresh Calendar, so it keeps the current time of day; only the
     * formatted day, month and year are used. monthOfYear is zero-based, as Calendar.MONTH
     * expects.
     */
    DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            fromCalendar = Calendar.getInstance();
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, monthOfYear);
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Locale.US keeps the digits and separators in plain ASCII, matching the pattern
            // getAttendances parses.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            startDate.setText(simpleDateFormat.format(fromCalendar.getTime()));
            fromDateStr = simpleDateFormat.format(fromCalendar.getTime());
        }
    };

    /**
     * Same as fromDate but for the end bound; the string written to toDateStr is exactly the text
     * shown in the popup.
     */
    DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            toCalendar = Calendar.getInstance();
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, monthOfYear);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            int lastDayFromCalendar = toCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar presentCalander = Calendar.getInstance();
            presentCalander.set(Calendar.YEAR, year);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            toDateTxt.setText(sdf.format(toCalendar.getTime()));
            toDateStr = sdf.format(toCalendar.getTime());
        }
    };

    /**
     * Shows the loaded session names in a small list popup; a tapped position picks the same index
     * from sessionList.
     */
    private void chooseSession() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_popup, null);
        final PopupWindow pw = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setFocusable(true);
        RecyclerView view = layout.findViewById(R.id.recycler_view);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.setHasFixedSize(true);
        final List<String> names = new ArrayList<>();
        if (sessionList != null && !sessionList.isEmpty()) {
            for (GetStudentReportResponse.Session session : sessionList) {
                names.add(session.name);
            }
        }
        view.setAdapter(new StringCustomAdapter(getActivity(), names));
        view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                sessionTxt.setText(names.get(position));
                session = sessionList.get(position);
                // A term chosen under the previous session does not belong to this one.
                term = null;
                termTxt.setText("Select");
                pw.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        int[] location = new int[2];
        sessionContainer.getLocationInWindow(location);
        // Places the popup's top-left corner at the session row's left edge, just below it, in
        // window coordinates.
        pw.showAtLocation(getActivity().getWindow().getDecorView(), 0, location[0], location[1] + sessionContainer.getHeight());
    }

    private void chooseAttendanceType() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_popup, null);
        final PopupWindow pw = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setFocusable(true);
        RecyclerView view = layout.findViewById(R.id.recycler_view);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.setHasFixedSize(true);
        final List<String> names = new ArrayList<>();
        view.setAdapter(new StringCustomAdapter(getActivity(), attendancetype));
        view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                attendancetypetext.setText(attendancetype.get(position));
                type = attendancetype.get(position);
                pw.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        int[] location = new int[2];
        attendanceTypeContainer.getLocationInWindow(location);
        pw.showAtLocation(getActivity().getWindow().getDecorView(), 0, location[0], location[1] + attendanceTypeContainer.getHeight());
    }

    /**
     * The given view is the term row, used only to anchor the popup below it. An empty list
     * appears when the session has no terms.
     */
    private void chooseTerm(View view) {
        final View layout = ((LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_popup, null);
        final PopupWindow pw = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setFocusable(true);
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        final List<String> names = new ArrayList<>();
        if (session != null && session.terms != null && !session.terms.isEmpty()) {
            for (GetStudentReportResponse.Session.Term t : session.terms) {
                names.add(t.name);
            }
        }
        recyclerView.setAdapter(new StringCustomAdapter(getActivity(), names));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        termTxt.setText(names.get(position));
                        // names was built from session.terms in order, so the tapped position maps
                        // to the same term.
                        term = session.terms.get(position);
                        pw.dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));

        int[] location = new int[2];
        view.getLocationInWindow(location);
        pw.showAtLocation(getActivity().getWindow().getDecorView(), 0, location[0], location[1] + view.getHeight());
    }


    /**
     * Pressing OK empties the list, so rows from an earlier query do not stay visible after a
     * rejected range.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error !");
        builder.setMessage("Start date can not exceed end date.");
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                attendanceAdapter.setData(new ArrayList<>());
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Loads the report on every call; an empty or missing session list shows a toast instead of
     * the picker.
     */
    private void getSessions() {
        ServerApi.Student.getReport(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetStudentReportResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetStudentReportResponse> response) {
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    sessionList = response.getData().sessions;
                    if (sessionList != null && !sessionList.isEmpty()) {
                        chooseSession();
                    } else {
                        Toast.makeText(getActivity(), "No Session Found", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
    }

    private void getAttendanceType() {
        attendancetype = new ArrayList<>();
        String classText, gateText;
        classText = "Class";
        gateText = "Gate";
        attendancetype.add(classText);
        attendancetype.add(gateText);
        if (attendancetype != null && !attendancetype.isEmpty()) {
            chooseAttendanceType();
        }
    }

    /**
     * Reloads the unfiltered list like the first load, but with checkDates true, so an empty
     * result shows a toast.
     */
    @Override
    public void onRefresh() {
        getAttendances(true, true);
    }
}
