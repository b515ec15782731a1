/*
 * Shows and submits the attendance sheet for one class-section-department on one chosen date. A
 * child ClassDepartmentSelectionFragment reports the groups available. With exactly one group,
 * that group loads at once; otherwise loading waits for onSelectionChanged. A load fills list,
 * hands it to the adapter, which sorts it in place, and then updateUI builds attendanceArray and
 * the counts from that same list. Switch flips return through onCheckedChanged, which updates
 * attendanceArray and the counts. Saving pairs list with attendanceArray by index. If the server
 * cannot be reached, the request is kept as JSON in preferences and a WorkManager job is queued to
 * run once the network is connected.
 */
package com.cyvaren.app.teacher.menu.item.attendance.tabs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cyvaren.app.Constants;
import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.StudentAttendanceWorker;
import com.cyvaren.app.server.model.request.StudentAttendanceRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetStudentsResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;
import com.cyvaren.app.teacher.ClassDepartmentSelectionFragment;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StudentAttendanceFragment extends Fragment implements StudentAttendanceAdapter.OnAbsentCheckedChangedListener, ClassDepartmentSelectionFragment.ClassDepartmentSelectionListener {
        private Calendar myCalendar;
        private TextView txtDate;
        private TextView txtMonth;
        private TextView fullStudentSize, absentStudent, presentStudent, noInfoTextView,
                save;
        /**
         * Entry i is the presence of list.get(i) and of adapter row i. It stays null until
         * updateUI runs on a non-empty list.
         */
        private boolean[] attendanceArray;

        private TextView attendanceStatus;
        /**
         * The group whose sheet is shown. dateSetListener reloads it when the date changes, and
         * does nothing while it is null.
         */
        GetTeacherBasicData lastselectedData;
        private ConstraintLayout constraintLayout;
        private RecyclerView recyclerView;
        private List<GetStudentsResponse> list;
        private StudentAttendanceAdapter adapter;
        SharedPreferenceManager sharedPreferenceManager;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.sharedPreferenceManager = new SharedPreferenceManager(getActivity());
            myCalendar = Calendar.getInstance();
            // The callback writes to attendanceStatus, which is only assigned in onCreateView.
            getAttendanceStatus();
        }

        private void getAttendanceStatus() {
            // The stored user info is cast to LoginResponse to get the user name sent with the
            // request.
            LoginResponse r = (LoginResponse) new SharedPreferenceManager(getActivity()).getUserInfo().getData();
            ServerApi.Teacher.getAttendanceStatus(getActivity(), r.getUserName(), new ServerApi.OnFinishedListener<BaseResponse>() {
                @Override
                public void onFinishedListener(BaseResponse response) {
                    if (response != null) {
                        attendanceStatus.setText(response.getMessage());
                    }
                }
            });
        }

        private void updateUI() {
            if (list != null && !list.isEmpty()) {
                attendanceArray = new boolean[list.size()];
                int i = 0;
                int absentCount = 0;
                int presentCount = 0;
                for (GetStudentsResponse r : list) {
                    boolean isPresent = false;
                    // Only the exact lowercase "present" counts as present here. For example,
                    // statuses "present", "absent" and null give [true, false, false], a total of
                    // 3, 2 absent and 1 present. An empty or null list leaves the array and the
                    // counts unchanged.
                    if (!TextUtils.isEmpty(r.status) && r.status.equals("present")) {
                        presentCount++;
                        isPresent = true;
                    } else {
                        absentCount++;
                    }
                    attendanceArray[i++] = isPresent;
                }
                fullStudentSize.setText("" + list.size());
                absentStudent.setText("" + absentCount);
                presentStudent.setText("" + presentCount);
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.student_attendance_fragment, container, false);
            recyclerView = view.findViewById(R.id.recycler);
            txtDate = view.findViewById(R.id.calendar_date_display3);
            txtMonth = view.findViewById(R.id.calendar_date_display4);
            fullStudentSize = view.findViewById(R.id.full_student_size);
            noInfoTextView = view.findViewById(R.id.noinfotext);
            absentStudent = view.findViewById(R.id.absent_student);
            presentStudent = view.findViewById(R.id.present_student);
            save = view.findViewById(R.id.save);
            attendanceStatus = view.findViewById(R.id.statustext);
            constraintLayout = view.findViewById(R.id.const_1);
            txtDate.setText(Constants.dateNumberFormat.format(myCalendar.getTime()));
            txtMonth.setText(Constants.yearFormat.format(myCalendar.getTime()));
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
            recyclerView.setLayoutAnimation(controller);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter starts with an empty list. The click listener passed in only calls
            // updateUI.
            adapter = new StudentAttendanceAdapter(getActivity(), this, new ArrayList<GetStudentsResponse>(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUI();
                }
            });
            // Stable ids come from the adapter's getItemId, which returns the position.
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);

            save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveStudentsData();
                }
            });
            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar mcurrentDate = Calendar.getInstance();
                    // The picker opens on the date already chosen in myCalendar, not on today.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            });
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The selection container is made visible on every view creation;
            // onSelectionDataLoaded hides it when only one group exists.
            view.findViewById(R.id.selectionFragmentContainer).setVisibility(View.VISIBLE);
            ClassDepartmentSelectionFragment fragment = new ClassDepartmentSelectionFragment();
            fragment.setSelectionChangeListener(this);
            getChildFragmentManager().beginTransaction().replace(R.id.selectionFragmentContainer, fragment).commit();
        }

        private void saveStudentsData() {
            StudentAttendanceRequest localEnt = new StudentAttendanceRequest();
            // The whole request, including this date, is what gets stored for later sync if
            // sending fails.
            localEnt.date = Constants.fullDateFormat.format(myCalendar.getTime());
            List<StudentAttendanceRequest.AttendanceItem> alist = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                String status;
                int i = 0;
                for (GetStudentsResponse r : list) {
                    StudentAttendanceRequest.AttendanceItem aie = new StudentAttendanceRequest.AttendanceItem();
                    status = "absent";
                    // attendanceArray must have been built from this same list. Otherwise an index
                    // may point to another student, or run past the array when the list is longer.
                    if (attendanceArray[i++]) {
                        status = "present";
                    }
                    aie.present = status;
                    aie.studentId = r.studentId;
                    alist.add(aie);
                }
                localEnt.attendance = alist;
                ServerApi.Teacher.addStudentAttendance(getActivity(), localEnt, new ServerApi.OnFinishedListener<BaseResponse>() {
                    @Override
                    public void onFinishedListener(BaseResponse response) {
                        // With no connection the request is serialised with Gson and stored
                        // through SharedPreferenceManager, and the background job is scheduled to
                        // send it.
                        if (response.isNoConnection()) {
                            showResponseDialog("Poor Internet!", "Could not submit attendance to server due to poor Internet.\nAttendance has been locally saved. App will automatically retry when Internet is restored. Thanks.");
                            Gson gson = new Gson();
                            String json = gson.toJson(localEnt);
                            sharedPreferenceManager.saveUnSyncStudentAttendeceData(json);
                            scheduleWorkForSyncStudentData();
                        } else {
                            if (response.isOk()) {
                                // After a successful submit, stored unsynced attendance of the same
                                // day is cleared; another day's is left for the background sync.
                                StudentAttendanceRequest unsynced = sharedPreferenceManager.getUnSyncStudentAttendeceData();
                                // substring(0, 10) needs localEnt.date to be at least ten
                                // characters long. The stored date matches if it begins with those
                                // ten characters.
                                if (unsynced != null && unsynced.date.startsWith(localEnt.date.substring(0, 10))) {
                                    sharedPreferenceManager.clearStudentAttendeceData();
                                }
                                showResponseDialog("Success!", response.getMessage());
                            } else {
                                showResponseDialog("Error", response.getMessage());
                            }
                        }
                    }
                });
            } else {
                showResponseDialog("Error", "No Students found.");
            }
        }

        /**
         * A dialog with a single OK button that only dismisses it.
         */
        private void showResponseDialog(String title, String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create();
            dialog.show();
        }

        /**
         * Updates myCalendar and the date display, then reloads the selected group's attendance
         * for the new day, sent as yyyy-MM-dd.
         */
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                Calendar c = Calendar.getInstance();
                txtDate.setText(Constants.dateNumberFormat.format(myCalendar.getTime()));
                txtMonth.setText(Constants.yearFormat.format(myCalendar.getTime()));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (lastselectedData != null) {
                    ServerApi.Teacher.getStudentAttendancesByclassdepartment(getActivity(), sdf.format(myCalendar.getTime()), lastselectedData.classId, lastselectedData.sectionId, lastselectedData.departmentId, new ServerApi.OnFinishedListener<BaseResponse<List<GetStudentsResponse>>>() {
                        @Override
                        public void onFinishedListener(BaseResponse<List<GetStudentsResponse>> response) {
                            // list is replaced even with null or empty data, so a later save then
                            // shows "No Students found.".
                            list = response.getData();
                            if (list != null && !list.isEmpty()) {
                                adapter.setData(list);
                                updateUI();
                                recyclerView.setVisibility(View.VISIBLE);
                                noInfoTextView.setVisibility(View.GONE);
                            } else {
                                noInfoTextView.setVisibility(View.VISIBLE);
                                showInfo("No Students Available");
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };

        @Override
        public void onCheckedChanged(int pos, boolean isChecked) {
            // pos is the adapter position, which matches the array index because both follow the
            // sorted list. Counts are recomputed over the whole array rather than adjusted. For
            // example, [true, false, true] with pos 1 set to true gives 3 present and 0 absent.
            attendanceArray[pos] = isChecked;
            int absentCount = 0;
            int presentCount = 0;
            for (int i = 0; i < attendanceArray.length; i++) {
                if (attendanceArray[i]) {
                    presentCount++;
                } else {
                    absentCount++;
                }
            }
            absentStudent.setText("" + absentCount);
            presentStudent.setText("" + presentCount);
        }

        public void getAllStudents() {
            // Loads only for users flagged as teacher or principal. The request carries no class,
            // section or date.
            if (((LoginResponse) sharedPreferenceManager.getUserInfo().getData()).isTeacher() || ((LoginResponse) sharedPreferenceManager.getUserInfo().getData()).isPrincipal()) {
                ServerApi.Teacher.getStudents(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetStudentsResponse>>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<List<GetStudentsResponse>> response) {
                        // A non-null empty list still shows the list view, and updateUI leaves the
                        // counts unchanged for it.
                        if (response.getData() != null) {
                            list = response.getData();
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setData(list);
                            noInfoTextView.setVisibility(View.GONE);
                            updateUI();
                        } else {
                            noInfoTextView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        private void scheduleWorkForSyncStudentData() {
            // The job runs only once a network connection is available. The access token is passed
            // to it as input data under the key "accesstoken".
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            final Data data = new Data.Builder().putString("accesstoken", sharedPreferenceManager.getAccessToken()).build();
            OneTimeWorkRequest sendDataWorker = new OneTimeWorkRequest.Builder(StudentAttendanceWorker.class).setConstraints(constraints).setInputData(data).build();
            WorkManager.getInstance().enqueue(sendDataWorker);
        }

        private void getStudentAttendance(GetTeacherBasicData data) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The day is formatted from myCalendar, so the date picked in the dialog applies here
            // as well.
            ServerApi.Teacher.getStudentAttendancesByclassdepartment(getActivity(), sdf.format(myCalendar.getTime()), data.classId, data.sectionId, data.departmentId, new ServerApi.OnFinishedListener<BaseResponse<List<GetStudentsResponse>>>() {
                @Override
                public void onFinishedListener(BaseResponse<List<GetStudentsResponse>> response) {
                    list = response.getData();
                    if (list != null && !list.isEmpty()) {
                        adapter.setData(list);
                        updateUI();
                        recyclerView.setVisibility(View.VISIBLE);
                        noInfoTextView.setVisibility(View.GONE);
                    } else {
                        noInfoTextView.setVisibility(View.VISIBLE);
                        showInfo("No Students Available");
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onSelectionDataLoaded(List<GetTeacherBasicData> data) {
            if (data != null && !data.isEmpty()) {
                // With several groups the user is asked to pick one. Loading waits for
                // onSelectionChanged.
                if (data.size() > 1) {
                    showInfo(getString(R.string.selectClass));
                } else if (data.size() == 1) { //No need to show selection fragment if only one Class-section-department available for selected teacher
                    lastselectedData = data.get(0);
                    getStudentAttendance(lastselectedData);
                    // getView() is non-null only while the fragment's view exists.
                    getView().findViewById(R.id.selectionFragmentContainer).setVisibility(View.GONE);
                }
            } else {
                showInfo("No Students Available");
            }
        }

        @Override
        public void onSelectionChanged(GetTeacherBasicData data) {
            // Stored so that a later date change reloads this group.
            lastselectedData = data;
            getStudentAttendance(lastselectedData);
        }

        @Override
        public void onError(Exception e) {
            showInfo("Something Went Wrong");
        }

        /**
         * Shows the message but leaves the list view's visibility unchanged.
         */
        public void showInfo(String m) {
            noInfoTextView.setVisibility(View.VISIBLE);
            noInfoTextView.setText(m);
        }
    }
