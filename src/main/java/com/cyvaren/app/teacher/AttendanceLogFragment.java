/*
 * Lets a user search student attendance records by name and shows the matching records in a list.
 * A button opens a full-screen popup form. Each row of the form opens either a date picker or a
 * small dropdown popup placed just below that row, and each choice is written into fields of the
 * fragment. Sessions, school classes, divisions and departments, and the teacher's own class rows
 * are fetched from ServerApi when they are needed. The search button closes the form, and
 * getAttendances builds a request map from those fields and hands the returned records to
 * AttendanceHistoryAdapter.
 */
package com.cyvaren.app.teacher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.auth.student.StringCustomAdapter;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.GetSchoolDataResponse;
import com.cyvaren.app.server.model.response.GetStudentAttendanceResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Form state lives in fields rather than being passed between methods: the pickers write to them
 * and getAttendances reads them. The views bound in showAttendanceDialog must therefore be set
 * before any picker, keyboard call or search runs.
 */
public class AttendanceLogFragment extends Fragment {

    /**
     * Looked up in onCreateView; hidekeyBoard does nothing while it is null.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Page size sent as "limit". It is null until showAttendanceDialog sets it to 1, and
     * selectLimit then sets it to a value from 1 to 100.
     */
    private Integer limit;
    private TextView classsectioncooserText;
    /**
     * Form row that opens the teacher's class/department/section dropdown; it is also the anchor
     * used to place that dropdown.
     */
    private View classdepartmentsectionchooser;
    private TextView popupDialogtitle;
    private TextView startDate, toDateTxt,
            sessionTxt, classText, departmentTxt, divisionText, limitTxt, typeText;
    private RecyclerView recyclerView;
    private View mainContainer, classContainer, divisionContainer,
            departmentContainer, sessionContainer, limitContainer, divider;
    /**
     * Chosen session, or null when none is chosen. A null session sends session_id "0" and blocks
     * the class picker.
     */
    private GetReportDataResponse.Session session;
    /**
     * Sessions returned by getReportData, kept across form openings, so the server is asked again
     * only while this is null or empty.
     */
    private List<GetReportDataResponse.Session> sessionList;
    /**
     * Replaced as a whole by getSchoolData. It starts empty, so the division picker shows an empty
     * popup until that call succeeds.
     */
    private List<GetSchoolDataResponse.DivisionArm> divisions = new ArrayList<>();
    private List<GetSchoolDataResponse.Class> classes = new ArrayList<>();
    private List<GetSchoolDataResponse.Department> departments = new ArrayList<>();
    /**
     * Ids picked in the current form. Zero means no pick, which lets the matching teacher-data id
     * be sent instead.
     */
    private int selectedClassId, selectedDivisionId, selectedDepartmentId;
    /**
     * Start date as "dd-MM-yyyy" text, or "" after the form is reset; it is sent to the server
     * exactly as stored.
     */
    private String fromDateStr;
    private String toDateStr;
    private TextView checkAttendanceBtn;
    private EditText searchName;
    /**
     * Set the day each date picker opens on. Each one is replaced by the chosen day, so reopening
     * a picker in the same form starts from the last pick.
     */
    private Calendar fromCalendar, toCalendar;
    private AttendanceHistoryAdapter attendanceAdapter;
    /**
     * The type comes from the fragment arguments. It is lowercased into the request and passed to
     * the adapter before each search.
     */
    private String historyTitle, type;
    /**
     * Ids from the chosen teacher-data row. showAttendanceDialog does not reset these, so a row
     * picked in an earlier form still applies to later searches unless a pick in the form
     * overrides it.
     */
    private int classIdfromteacherdata, sectionIdfromteacherdata, depatmentIdfromteacherdata;
    private String selectedclassDepartmentSection;

    /**
     * Created in onCreate, where it supplies the principal flag that decides whether school data
     * is loaded.
     */
    SharedPreferenceManager preferenceManager;

    /**
     * Builds a Calendar from the current moment with the picked year, month and day. The month is
     * zero-based, so index 2 formats as "03"; the time of day stays in the Calendar, but the
     * pattern leaves it out.
     */
    DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            fromCalendar = Calendar.getInstance();
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, monthOfYear);
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // set selected date into textview
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            startDate.setText(sdf.format(fromCalendar.getTime()));
            // The same formatted text is shown and sent as start_date, so the displayed date and
            // the requested date cannot differ.
            fromDateStr = sdf.format(fromCalendar.getTime());
        }
    };

    /**
     * Counterpart of fromDate for the end of the range; its text becomes end_date in the request.
     */
    DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            toCalendar = Calendar.getInstance();
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, monthOfYear);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // set selected date into textview
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            toDateTxt.setText(sdf.format(toCalendar.getTime()));
            toDateStr = sdf.format(toCalendar.getTime());
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calendars start at today, so a picker opened before any pick shows the current day;
        // showAttendanceDialog resets them again on each open.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        preferenceManager = new SharedPreferenceManager(getActivity());
        // Only principals load classes, divisions and departments here; for others the class,
        // division and department pickers stay empty.
        if (preferenceManager.getUserInfo().getData().isPrincipal()){
            getSchoolData();
        }

    }

    /**
     * Stores the type and title in the arguments Bundle under "attendance_type" and "title".
     * Android keeps the arguments Bundle when it recreates the fragment, so onViewCreated can read
     * the values back.
     */
    public static AttendanceLogFragment getInstance(String type, String title) {
        AttendanceLogFragment myFragment = new AttendanceLogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("attendance_type", type);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets up the results list with an empty adapter, so getAttendances only has to swap its
        // data. The button opens the search form.
        View view = inflater.inflate(R.layout.fragment_attendance_log, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        mainContainer = view.findViewById(R.id.root);
        divider = view.findViewById(R.id.divider);
        checkAttendanceBtn = view.findViewById(R.id.check_attendance_btn);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // The fall-down animation plays when the list lays out its items, for example after
        // setData replaces them.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        attendanceAdapter = new AttendanceHistoryAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(attendanceAdapter);
        checkAttendanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttendanceDialog();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
            // Falls back to "Class" and a default title when a key is missing. When there are no
            // arguments at all, both fields stay null.
            type = bundle.getString("attendance_type", "Class");
            historyTitle = bundle.getString("title", "Check Class Attendance History");
        }
        // The same title is reused as the form's heading in showAttendanceDialog.
        checkAttendanceBtn.setText(historyTitle);
    }

    /**
     * The search sends the chosen dates, name, session, limit and class, section and department ids, and fills the
     * list on success. The adapter is told the current type before the results arrive.
     */
    private void getAttendances() {
        attendanceAdapter.setType(type);
        // Stays 0 when no session was chosen, and is then sent as "0".
        int sessionId = 0;

        if (session != null) {
            sessionId = session.id;
        }
        // Uses the same pattern as the date listeners, so the strings they produce parse back
        // here.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // the request is only sent when the end date is not before the start date
        boolean isValid = true;
        if (!TextUtils.isEmpty(fromDateStr) && !TextUtils.isEmpty(toDateStr)) {
            try {
                // Parsing drops the time of day, so the same day in both fields searches that one
                // day. If either field is empty, or parsing throws, isValid stays true and the
                // request still goes out.
                if (sdf.parse(toDateStr).before(sdf.parse(fromDateStr))) {
                    // For example, a start on day 10 and an end on day 9 of the same month makes
                    // the end date fall before the start, so no request goes out and no message is
                    // shown.
                    isValid = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Every value is sent as a string. For example, type "Class" becomes "class", no session
        // gives session_id "0", and the default limit gives "1".
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type.toLowerCase());
        map.put("start_date", fromDateStr);
        map.put("end_date", toDateStr);
        map.put("search", searchName.getText().toString());
        map.put("session_id", sessionId + "");
        // A class, division or department picked in this dialog wins over the teacher-data
        // chooser's row. Each id is 0 until chosen, and is sent as "0".
        map.put("class_id", (selectedClassId != 0 ? selectedClassId : classIdfromteacherdata) + "");
        map.put("section_id", (selectedDivisionId != 0 ? selectedDivisionId : sectionIdfromteacherdata) + "");
        map.put("department_id", (selectedDepartmentId != 0 ? selectedDepartmentId : depatmentIdfromteacherdata) + "");
        // Set to 1 in showAttendanceDialog, which runs before the search button can call this
        // method.
        map.put("limit", limit + "");
        if (isValid) {
            // The callback replaces the adapter's data only when the server answers with an ok
            // response.
            ServerApi.Teacher.getAttendances(getActivity(), map, new ServerApi.OnFinishedListener<BaseResponse<List<GetStudentAttendanceResponse>>>() {
                @Override
                public void onFinishedListener(BaseResponse<List<GetStudentAttendanceResponse>> response) {
                    // Any response other than no connection or ok leaves the previous results in
                    // the list.
                    if (response.isNoConnection()) {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    } else if (response.isOk()) {
                        // A null or empty list clears the previous results, and the warning
                        // dialog is shown.
                        if (response.getData() != null && !response.getData().isEmpty()) {
                            attendanceAdapter.setData(response.getData());
                        } else {
                            attendanceAdapter.setData(new ArrayList<>());
                            showErrorDialog("Sorry, no matches found for your query.");
                        }
                    }
                }
            });
        }
    }

    /**
     * Warning dialog with a single OK button that only dismisses it; it is used when a search
     * returns no records.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Warning!");
        builder.setMessage(msg);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Fetches sessions and caches them in sessionList. When the list is non-empty it opens the
     * chooser right away, so one tap on the session row both fetches the sessions and shows them.
     * A logout response signs the user out through Tools.
     */
    private void getReportData() {
        ServerApi.Teacher.getDateReport(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetReportDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetReportDataResponse> response) {
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    // Overwrites the cache; once this is non-empty, later taps on the session row
                    // skip the server.
                    sessionList = response.getData().sessions;
                    if (!sessionList.isEmpty()) {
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
    /**
     * Fetched again on every tap of the chooser row, with no caching. Only an ok response opens
     * the dropdown; any other response does nothing.
     */
    private void getTeacherData() {
        ServerApi.Teacher.getBasicTeacherdata(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetTeacherBasicData>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetTeacherBasicData>> response) {
                if (response.isOk()) {
                    showDropdownforClassDepartmentSection(response.getData());
                }
            }
        });
    }

    /**
     * The labels are built in the same order as teacherBasicData, so a tapped position indexes
     * both lists. Null or empty data gives an empty popup.
     */
    private void showDropdownforClassDepartmentSection(List<GetTeacherBasicData> teacherBasicData) {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        List<String> labels = new ArrayList<>();
        if (teacherBasicData != null && !teacherBasicData.isEmpty()) {
            for (GetTeacherBasicData item : teacherBasicData) {
                labels.add(item.classdepartmentsectiondata);
            }
        }
        recyclerView.setAdapter(new StringCustomAdapter(getActivity(), labels));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies the row's class, department and section ids; getAttendances uses each one
                // only where the matching form pick is still 0.
                classsectioncooserText.setText(labels.get(position));
                classIdfromteacherdata = teacherBasicData.get(position).classId;
                depatmentIdfromteacherdata = teacherBasicData.get(position).departmentId;
                sectionIdfromteacherdata = teacherBasicData.get(position).sectionId;
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Reads the row's position in the window and shows the popup at its left edge, just below
        // it: y is the row's top plus its height, so a top of 400 and a height of 60 gives 460.
        final int[] location = new int[2];
        classdepartmentsectionchooser.getLocationInWindow(location);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1] + classdepartmentsectionchooser.getHeight());
    }

    /**
     * Lists the sessions from sessionList. Picking one stores the whole Session object, so
     * getAttendances can read its id later.
     */
    private void chooseSession() {

        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // A null or empty sessionList gives an empty popup rather than an exception.
        List<String> labels = new ArrayList<>();
        if (sessionList != null && !sessionList.isEmpty()) {
            for (GetReportDataResponse.Session item : sessionList) {
                labels.add(item.session);
            }
        }
        recyclerView.setAdapter(new StringCustomAdapter(getActivity(), labels));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The label and the stored session come from the same position, because the labels
                // were built from sessionList in order.
                sessionTxt.setText(labels.get(position));
                session = sessionList.get(position);
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        final int[] location = new int[2];
        sessionContainer.getLocationInWindow(location);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1] + sessionContainer.getHeight());

    }

    /**
     * Builds a fresh form on each tap, binds its views into the fragment's fields, attaches a
     * listener to every row and shows the form centred over the fragment.
     */
    private void showAttendanceDialog() {

        // Resetting here means each open starts with today in both pickers, empty dates, a limit
        // of 1, no session and no class, division or department picks, even if the previous form
        // was cancelled halfway.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();

        fromDateStr = "";
        toDateStr = "";
        limit = 1;
        selectedClassId = 0;
        selectedDepartmentId = 0;
        selectedDivisionId = 0;
        session = null;
        // Full screen, and touches outside it do not close it; the cancel icon and a search with a
        // name entered dismiss it.
        PopupWindow popupInfo = new PopupWindow(getActivity());
        popupInfo.setAnimationStyle(R.style.MyAniam);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.staff_attendance_log_dialog, null, false);

        popupInfo.setContentView(layout);

        popupInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setOutsideTouchable(false);
        popupInfo.setFocusable(true);
        popupInfo.update();
        popupInfo.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // The views are looked up again on each open and replace the fields, so the pickers always
        // write into the form currently on screen.
        TextView attendanceBtn = layout.findViewById(R.id.attendance_btn);

        sessionContainer = layout.findViewById(R.id.session_container);
        popupDialogtitle = layout.findViewById(R.id.historydialog);
        classContainer = layout.findViewById(R.id.class_container);
        classText = layout.findViewById(R.id.class_name);
        classdepartmentsectionchooser = layout.findViewById(R.id.class_section_container);

        limitContainer = layout.findViewById(R.id.limit_container);
        limitTxt = layout.findViewById(R.id.limit_txt);
        typeText = layout.findViewById(R.id.type);

        View startDateContainer = layout.findViewById(R.id.start_date_container);
        View toDateContainer = layout.findViewById(R.id.to_date_container);
        startDate = layout.findViewById(R.id.start_date);
        toDateTxt = layout.findViewById(R.id.to_date);

        sessionTxt = layout.findViewById(R.id.session_name);
        classText = layout.findViewById(R.id.class_name);
        divisionText = layout.findViewById(R.id.division_name);
        divisionContainer = layout.findViewById(R.id.division_container);
        departmentContainer = layout.findViewById(R.id.department_container);
        departmentTxt = layout.findViewById(R.id.department_name);

        ImageView cancel = layout.findViewById(R.id.cancel);
        searchName = layout.findViewById(R.id.search_name);
        classsectioncooserText = layout.findViewById(R.id.class_section_cooser);
        popupDialogtitle.setText(historyTitle);

        cancel.setOnClickListener(view -> {
            popupInfo.dismiss();
        });

        // Shows the cached sessions directly; otherwise getReportData fetches them first and then
        // opens the chooser.
        sessionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionList != null && !sessionList.isEmpty()) {
                    chooseSession();
                } else {
                    getReportData();
                }
            }
        });

        classContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekeyBoard();
                // The class picker needs a session first. selectClass then lists the classes from
                // getSchoolData, which stay empty unless onCreate loaded them.
                if (session != null) {
                    selectClass();
                } else {
                    Toast.makeText(getActivity(), "Choose Session", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This row does not hide the keyboard before fetching, unlike the other rows.
        classdepartmentsectionchooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTeacherData();
            }
        });

        startDateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekeyBoard();
                Calendar calendar = Calendar.getInstance();
                // The start date can be at most yesterday, while the end date below can be today.
                // getAttendances also accepts an end date on the start date itself.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), fromDate, fromCalendar
                        .get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH));
                datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                datePicker.show();
            }
        });

        // The end date can be today at most. No minimum is set, so an end before the start can be
        // picked here; the date check in getAttendances then stops that search.
        toDateContainer.setOnClickListener(view -> {
            hidekeyBoard();
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 0);
            DatePickerDialog datePicker = new DatePickerDialog(getActivity(), toDate, toCalendar
                    .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                    toCalendar.get(Calendar.DAY_OF_MONTH));
            datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            datePicker.show();
        });

        limitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekeyBoard();
                selectLimit();
            }
        });

        attendanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name is required. With an empty name the form stays open and only a toast is
                // shown; otherwise the form is dismissed before getAttendances reads the name from
                // it.
                if (!TextUtils.isEmpty(searchName.getText().toString())) {
                    popupInfo.dismiss();
                    getAttendances();
                } else {
                    Toast.makeText(getActivity(), "Please enter name to Search", Toast.LENGTH_SHORT).show();
                }
            }
        });

        divisionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekeyBoard();
                selectedDivision();
            }
        });

        departmentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekeyBoard();
                selectDepartment();
            }
        });

        // showAtLocation throws BadTokenException when mainContainer's window can no longer host a
        // popup. Catching it means the form is simply not shown.
        try {
            popupInfo.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses searchName's window token, so it only works after showAttendanceDialog has bound
     * searchName; every caller is a listener inside that form.
     */
    private void hidekeyBoard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchName.getWindowToken(), 0);
        }
    }

    private void selectType() {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        final List<String> labels = Arrays.asList("Class", "Gate");

        recyclerView.setAdapter(new StringCustomAdapter(getActivity(), labels));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                typeText.setText(labels.get(position));
                type = labels.get(position);
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

    }

    /**
     * Called from onCreate for principals only. An ok response replaces all three lists, and
     * pickers opened before it returns show the empty initial lists.
     */
    private void getSchoolData() {
        ServerApi.Teacher.getSchoolData(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetSchoolDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetSchoolDataResponse> response) {
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    classes = response.getData().classes;
                    divisions = response.getData().divisionArm;
                    departments = response.getData().departments;
                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
    }

    /**
     * The labels are built in the same order as classes, so a tapped position gives the matching
     * id. If nothing is picked, selectedClassId stays 0.
     */
    private void selectClass() {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        List<String> labels = new ArrayList<>();
        for (GetSchoolDataResponse.Class item : classes) {
            labels.add(item.values);
        }
        recyclerView.setAdapter(new StringCustomAdapter(getActivity(), labels));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                classText.setText(labels.get(position));
                selectedClassId = classes.get(position).id;
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        final int[] location = new int[2];
        classContainer.getLocationInWindow(location);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1] + classContainer.getHeight());
    }

    /**
     * Same pattern as selectClass, for divisions. It needs no session first, and if nothing is
     * picked, selectedDivisionId stays 0.
     */
    private void selectedDivision() {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        List<String> labels = new ArrayList<>();
        for (GetSchoolDataResponse.DivisionArm item : divisions) {
            labels.add(item.values);
        }
        recyclerView.setAdapter(new StringCustomAdapter(getActivity(), labels));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                divisionText.setText(labels.get(position));
                selectedDivisionId = divisions.get(position).id;
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        final int[] location = new int[2];
        divisionContainer.getLocationInWindow(location);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1] + divisionContainer.getHeight());
    }

    /**
     * Same pattern as selectClass, for departments. It needs no session first, and if nothing is
     * picked, selectedDepartmentId stays 0.
     */
    private void selectDepartment() {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        List<String> labels = new ArrayList<>();
        for (GetSchoolDataResponse.Department item : departments) {
            labels.add(item.values);
        }
        recyclerView.setAdapter(new StringCustomAdapter(getActivity(), labels));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                departmentTxt.setText(labels.get(position));
                selectedDepartmentId = departments.get(position).id;
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        final int[] location = new int[2];
        departmentContainer.getLocationInWindow(location);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1] + departmentContainer.getHeight());
    }



    /**
     * Offers the limits 1 to 100 as padded labels, so position 0 is 1 and position 99 is 100; the
     * popup opens just below the limit row.
     */
    private void selectLimit() {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        List<String> labels = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            labels.add("  " + i + "  ");
        }
        recyclerView.setAdapter(new StringCustomAdapter(getActivity(), labels));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                limitTxt.setText(labels.get(position).trim());
                // Trimming turns "  7  " into "7", which parses to 7. Parsing cannot fail here,
                // because every label was built from an int.
                limit = Integer.valueOf(labels.get(position).trim());
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        final int[] location = new int[2];
        limitContainer.getLocationInWindow(location);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1] + limitContainer.getHeight());
    }
}
