/*
 * Collects the staff member's school profile for the third registration step and stores it in the
 * registration model shared through RegistrationTeacherActivity. School lists (classes, divisions,
 * departments, subjects) are fetched once in onCreate, and the answer can arrive before or after
 * the view exists, so both paths feed the class picker. Pickers write straight into the model or
 * into the fragment's selection lists. Next checks the two required types, copies the text fields
 * and class rows into the model, then opens the next step. The class rows and subjects apply only
 * when the staff type is "teacher"; other types get them cleared.
 */
package com.cyvaren.app.auth.teacher;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.auth.RegistrationPopup;
import com.cyvaren.app.auth.RegistrationStaffModel;
import com.cyvaren.app.server.GetSubjectsForRegResponse;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.SchoolRelatedResponse;
import com.cyvaren.app.tools.ClassDivisionInformation;
import com.cyvaren.app.tools.MultiClassDivisionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Third staff registration step: staff id, designation, academic type, staff type, departments,
 * and for teachers the classes with their divisions (MultiClassDivisionView) and the subjects
 * taught (SubjClassesCustomAdapter). The lists are written into the model as comma-separated
 * names, as ShowTeacherDetailsFragment shows them. Opens TeacherNextOfKinRegFragment.
 */
public class TeacherSchoolProfileRegFragment extends Fragment {

    /**
     * Null until the first successful fetch; every picker checks it and asks the user to retry
     * while it is missing.
     */
    private SchoolRelatedResponse schoolData;
    private EditText staffId, designation;
    private TextView academicTypeText, staffTypeText, departmentText, subjectText;
    private MultiClassDivisionView classDivisionView;
    /**
     * Kept on the fragment instance rather than the model, so ticks survive view recreation but
     * not a new fragment; contains and remove match entries by EntClass's equals.
     */
    private final List<SchoolRelatedResponse.EntClass> selectedDepartments = new ArrayList<>();
    /**
     * Passed to SubjClassesCustomAdapter, which changes it directly as rows are toggled; the
     * dismiss listener reads it afterwards.
     */
    private final List<GetSubjectsForRegResponse> selectedSubjects = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the view exists; the callback and onCreateView each check whether the
        // other side is ready.
        loadSchoolData();
    }

    private void loadSchoolData() {
        ServerApi.Auth.getSchoolRelatedData(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<SchoolRelatedResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<SchoolRelatedResponse> response) {
                // Any failure other than no connection is silent and leaves schoolData null, so
                // the pickers will refetch on their next tap.
                if (response.isOk()) {
                    schoolData = response.getData();
                    // Null when the answer comes before onCreateView; in that order the options
                    // are applied when the view is built instead.
                    if (classDivisionView != null) {
                        classDivisionView.setOptions(schoolData.classes, schoolData.divisions);
                    }
                } else if (response.isNoConnection() && getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_school_profile_reg_fragment, container, false);
        // A static model shared by all registration steps, so values set here remain when the user
        // goes back and forth.
        final RegistrationStaffModel model = RegistrationTeacherActivity.registrationStaffModel;
        staffId = view.findViewById(R.id.reg_t_staff_id);
        designation = view.findViewById(R.id.reg_t_designation);
        academicTypeText = view.findViewById(R.id.reg_t_academic_type_text);
        staffTypeText = view.findViewById(R.id.reg_t_staff_type_text);
        departmentText = view.findViewById(R.id.reg_t_department_text);
        subjectText = view.findViewById(R.id.reg_t_subject_text);
        classDivisionView = view.findViewById(R.id.reg_t_class_division);
        if (schoolData != null) {
            // Covers the case where the fetch finished before the view was created.
            classDivisionView.setOptions(schoolData.classes, schoolData.divisions);
        }
        // Must run after every view is looked up, because it writes into them.
        setDataIfExists(model);
        // A null or non-teacher staff type disables the class rows.
        classDivisionView.enable("teacher".equals(model.staffType));

        view.findViewById(R.id.reg_t_academic_type_container).setOnClickListener(v -> {
            final List<String> types = Arrays.asList("academic", "non-academic");
            // The popup returns a position into the same list it was given, so types.get(position)
            // is the chosen label.
            RegistrationPopup.show(getActivity(), v, types, position -> {
                model.academicType = types.get(position);
                academicTypeText.setText(types.get(position));
            });
        });
        view.findViewById(R.id.reg_t_staff_type_container).setOnClickListener(v -> {
            // The user types of the school's staff list (GetSchoolProfileResponse.Teacher).
            final List<String> types = Arrays.asList("teacher", "principal", "vp_academic", "vp_admin", "exam_officer",
                    "adminstrator", "finance", "medical", "security", "driver", "other");
            RegistrationPopup.show(getActivity(), v, types, position -> {
                model.staffType = types.get(position);
                staffTypeText.setText(types.get(position));
                // Re-evaluated on every choice, so switching away from "teacher" disables class
                // rows at once; their values are cleared only when Next runs.
                classDivisionView.enable("teacher".equals(model.staffType));
            });
        });
        view.findViewById(R.id.reg_t_department_container).setOnClickListener(v -> showDepartments());
        view.findViewById(R.id.reg_t_subject_container).setOnClickListener(v -> {
            // Checked at tap time against the model, so the staff type must be chosen before
            // subjects.
            if ("teacher".equals(model.staffType)) {
                showSubjects(v, model);
            } else {
                Toast.makeText(getActivity(), "This is only available for teacher", Toast.LENGTH_SHORT).show();
            }
        });

        view.findViewById(R.id.back_buttn).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.next_btn).setOnClickListener(v -> {
            // Only the two types are required; staff id, designation, departments, classes and
            // subjects may be empty.
            if (TextUtils.isEmpty(model.staffType) || TextUtils.isEmpty(model.academicType)) {
                Toast.makeText(getActivity().getApplicationContext(), "Fill all necessary!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Text fields are copied only here, so typing then pressing Back keeps nothing;
            // departments and subjects were already written by their pickers.
            model.staffId = staffId.getText().toString().trim();
            model.designation = designation.getText().toString().trim();
            // Runs before navigation so the next step sees the final class and division strings.
            readClassesAndDivisions(model);
            ((RegistrationTeacherActivity) getActivity()).getFragment(new TeacherNextOfKinRegFragment());
        });
        return view;
    }

    private void showDepartments() {
        if (schoolData == null || schoolData.departments == null) {
            // Refetches only when the whole answer is missing; if the answer came without
            // departments, the toast shows without a new request.
            if (schoolData == null) loadSchoolData();
            Toast.makeText(getActivity().getApplicationContext(), "Loading, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        final List<SchoolRelatedResponse.EntClass> departments = schoolData.departments;
        String[] names = new String[departments.size()];
        boolean[] checked = new boolean[departments.size()];
        for (int i = 0; i < departments.size(); i++) {
            names[i] = departments.get(i).name;
            // Pre-ticks items already picked, so reopening the dialog shows the earlier choice.
            checked[i] = selectedDepartments.contains(departments.get(i));
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("Departments")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                    // Ticks change selectedDepartments at once; the model and label change only on
                    // "ok".
                    if (isChecked) {
                        selectedDepartments.add(departments.get(which));
                    } else {
                        selectedDepartments.remove(departments.get(which));
                    }
                })
                .setPositiveButton("ok", (dialog, which) -> {
                    List<String> picked = new ArrayList<>();
                    for (SchoolRelatedResponse.EntClass department : selectedDepartments) {
                        picked.add(department.name);
                    }
                    // Example: picking "Science" then "Arts" stores "Science, Arts" in tick order;
                    // none stores "" and the label falls back to "Department".
                    RegistrationTeacherActivity.registrationStaffModel.departmentsList = TextUtils.join(", ", picked);
                    departmentText.setText(picked.isEmpty() ? "Department" : TextUtils.join(", ", picked));
                })
                .show();
    }

    private void showSubjects(View anchor, final RegistrationStaffModel model) {
        if (schoolData == null || schoolData.subjects == null) {
            // Same retry rule as for departments, checked against the subjects list.
            if (schoolData == null) loadSchoolData();
            Toast.makeText(getActivity().getApplicationContext(), "Loading, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_popup, null);
        // Wrap-content popup, focusable, shown under the tapped row.
        final PopupWindow pw = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows toggle their subject in selectedSubjects; the choice is written when the list closes.
        recyclerView.setAdapter(new SubjClassesCustomAdapter(getActivity(), schoolData.subjects, selectedSubjects));
        // There is no confirm button; whatever is selected when the popup closes is written, so
        // dismissing saves too.
        pw.setOnDismissListener(() -> {
            List<String> picked = new ArrayList<>();
            for (GetSubjectsForRegResponse subject : selectedSubjects) {
                picked.add(subject.subjectMame);
            }
            model.subjectsList = TextUtils.join(", ", picked);
            // With nothing picked, the model gets "" and the label falls back to "Subjects".
            subjectText.setText(picked.isEmpty() ? "Subjects" : model.subjectsList);
        });
        pw.showAsDropDown(anchor);
    }

    /**
     * Class names of every class row, and the distinct division names ticked in them.
     */
    private void readClassesAndDivisions(RegistrationStaffModel model) {
        // Clears subjects for non-teachers so a type change made after picking subjects does not
        // keep them.
        if (!"teacher".equals(model.staffType)) {
            model.subjectsList = "";
        }
        // Without school data the row indexes cannot be turned into names, so a teacher's classes
        // and divisions are saved empty in that case.
        if (schoolData == null || !"teacher".equals(model.staffType)) {
            model.selectedClasses = "";
            model.divisionsList = "";
            return;
        }
        List<String> classes = new ArrayList<>();
        // Keeps each division name once, in first-seen order. Example: row 1 with divisions A and
        // B, row 2 with B and C gives "A, B, C", while classes are listed per row and may repeat.
        Set<String> divisions = new LinkedHashSet<>();
        for (ClassDivisionInformation information : classDivisionView.getSelectedClasses()) {
            int classPosition = information.classSelection;
            // A row with no class chosen, or an index outside the class list, adds no class name
            // but its divisions are still read.
            if (classPosition >= 0 && classPosition < schoolData.classes.size()) {
                classes.add(schoolData.classes.get(classPosition).name);
            }
            SparseBooleanArray divisionSelection = information.divisionSelection;
            for (int i = 0; divisionSelection != null && i < divisionSelection.size(); i++) {
                int divisionPosition = divisionSelection.keyAt(i);
                // The array can hold unticked entries with value false, so the value is checked as
                // well as the key.
                if (divisionSelection.valueAt(i) && divisionPosition < schoolData.divisions.size()) {
                    divisions.add(schoolData.divisions.get(divisionPosition).name);
                }
            }
        }
        model.selectedClasses = TextUtils.join(", ", classes);
        model.divisionsList = TextUtils.join(", ", divisions);
    }

    private void setDataIfExists(RegistrationStaffModel model) {
        // Only non-empty values overwrite, so the layout's default texts stay for fields not yet
        // filled.
        if (!TextUtils.isEmpty(model.staffId)) staffId.setText(model.staffId);
        if (!TextUtils.isEmpty(model.designation)) designation.setText(model.designation);
        if (!TextUtils.isEmpty(model.academicType)) academicTypeText.setText(model.academicType);
        if (!TextUtils.isEmpty(model.staffType)) staffTypeText.setText(model.staffType);
        if (!TextUtils.isEmpty(model.departmentsList)) departmentText.setText(model.departmentsList);
        if (!TextUtils.isEmpty(model.subjectsList)) subjectText.setText(model.subjectsList);
    }
}
