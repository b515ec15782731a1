/*
 * Lets a student pick school-specific entries from popups over lists the server sends, and records
 * each pick in the activity's static registration model as soon as it is made. onCreate starts an
 * asynchronous fetch of the school lists. Until the reply arrives schoolData stays null, so every
 * picker checks for it and asks the user to retry. onCreateView first restores the labels from the
 * model, which outlives this fragment, then wires the pickers and the Next button. Next checks the
 * required picks before moving on.
 */
package com.cyvaren.app.auth.student;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.auth.RegistrationPopup;
import com.cyvaren.app.auth.RegistrationStudentModel;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.SchoolRelatedResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Second student registration step: class, division, department, session, sport team, club and
 * school type, picked from the school's lists. Writes the picks and their ids into
 * RegistrationStudentActivity.registrationStudentModel, then opens ParentInfoRegFragment.
 */
public class SchoolProfileRegFragment extends Fragment {

    /**
     * Filled only by a successful reply to loadSchoolData; it stays null while the request is in
     * flight or after it fails.
     */
    private SchoolRelatedResponse schoolData;
    private TextView classText, divisionText, departmentText, sessionText, teamText, clubText, schoolTypeText;

    /**
     * Lets the single showEntPopup helper write a pick into whichever pair of model fields (the
     * selected entry and its id) belongs to the tapped container.
     */
    private interface OnEntPicked {
        void onPicked(SchoolRelatedResponse.EntClass item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance rather than on each view rebuild, and nothing waits for
        // the result.
        loadSchoolData();
    }

    private void loadSchoolData() {
        ServerApi.Auth.getSchoolRelatedData(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<SchoolRelatedResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<SchoolRelatedResponse> response) {
                // A failed reply that is not a lost connection is ignored without a message; a
                // later picker tap retries the load.
                if (response.isOk()) {
                    schoolData = response.getData();
                } else if (response.isNoConnection() && getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.school_profile_reg_fragment, container, false);
        // The model is static and shared with the other steps, so changes made here are seen by
        // them without being passed along.
        final RegistrationStudentModel model = RegistrationStudentActivity.registrationStudentModel;
        classText = view.findViewById(R.id.reg_class_text);
        divisionText = view.findViewById(R.id.reg_division_text);
        departmentText = view.findViewById(R.id.reg_department_text);
        sessionText = view.findViewById(R.id.reg_session_text);
        teamText = view.findViewById(R.id.reg_team_text);
        clubText = view.findViewById(R.id.reg_club_text);
        schoolTypeText = view.findViewById(R.id.reg_school_type_text);
        // Labels are restored before the listeners are wired, so returning to this step shows the
        // earlier picks.
        setDataIfExists(model);

        // schoolData is read at tap time, not when the listener is wired, so a reply that arrives
        // after the view is built is still used.
        view.findViewById(R.id.reg_class_container).setOnClickListener(v -> showEntPopup(v, schoolData == null ? null : schoolData.classes, classText, item -> {
            model.selectedClass = item;
            model.classId = item.id;
        }));
        view.findViewById(R.id.reg_division_container).setOnClickListener(v -> showEntPopup(v, schoolData == null ? null : schoolData.divisions, divisionText, item -> {
            model.selectedDivision = item;
            model.divisionId = item.id;
        }));
        view.findViewById(R.id.reg_department_container).setOnClickListener(v -> showEntPopup(v, schoolData == null ? null : schoolData.departments, departmentText, item -> {
            model.selectedDepartment = item;
            model.departmentId = item.id;
        }));
        view.findViewById(R.id.reg_session_container).setOnClickListener(v -> showEntPopup(v, schoolData == null ? null : schoolData.sessions, sessionText, item -> {
            model.selectedSession = item;
            model.sessionId = item.id;
        }));
        view.findViewById(R.id.reg_team_container).setOnClickListener(v -> showEntPopup(v, schoolData == null ? null : schoolData.teams, teamText, item -> {
            model.selectedTeam = item;
            model.teamId = item.id;
        }));
        view.findViewById(R.id.reg_club_container).setOnClickListener(v -> showEntPopup(v, schoolData == null ? null : schoolData.clubs, clubText, item -> {
            model.selectedClub = item;
            model.clubId = item.id;
        }));
        view.findViewById(R.id.reg_school_type_container).setOnClickListener(v -> {
            // School type is a fixed local choice, so it works before the school lists have
            // loaded.
            final List<String> types = Arrays.asList("Day", "Boarding");
            RegistrationPopup.show(getActivity(), v, types, position -> {
                model.schoolType = types.get(position);
                schoolTypeText.setText(types.get(position));
            });
        });

        view.findViewById(R.id.back_buttn).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.next_btn).setOnClickListener(v -> {
            // Class, division, session and school type are needed; department, team and club are
            // optional.
            if (model.classId == null || model.divisionId == null || model.sessionId == null || TextUtils.isEmpty(model.schoolType)) {
                Toast.makeText(getActivity().getApplicationContext(), "Fill all necessary!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The review screen reads the name of every selection, so unpicked ones are empty.
            if (model.selectedDepartment == null) model.selectedDepartment = new SchoolRelatedResponse.EntClass();
            if (model.selectedTeam == null) model.selectedTeam = new SchoolRelatedResponse.EntClass();
            if (model.selectedClub == null) model.selectedClub = new SchoolRelatedResponse.EntClass();
            ((RegistrationStudentActivity) getActivity()).getFragment(new ParentInfoRegFragment());
        });
        return view;
    }

    /**
     * Builds the popup from the entries' names in list order, so the picked position indexes
     * straight back into options. For example, tapping the third name hands options.get(2) to
     * onPicked and shows its name on label.
     */
    private void showEntPopup(View anchor, final List<SchoolRelatedResponse.EntClass> options, final TextView label, final OnEntPicked onPicked) {
        if (options == null) {
            // Only a missing response triggers a new request; if the response arrived but this
            // particular list is null, the user only sees the toast.
            if (schoolData == null) loadSchoolData();
            Toast.makeText(getActivity().getApplicationContext(), "Loading, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> names = new ArrayList<>();
        for (SchoolRelatedResponse.EntClass option : options) {
            names.add(option.name);
        }
        RegistrationPopup.show(getActivity(), anchor, names, position -> {
            onPicked.onPicked(options.get(position));
            label.setText(options.get(position).name);
        });
    }

    /**
     * A label keeps its layout text unless the model holds a non-empty name for it.
     */
    private void setDataIfExists(RegistrationStudentModel model) {
        setLabel(classText, model.selectedClass);
        setLabel(divisionText, model.selectedDivision);
        setLabel(departmentText, model.selectedDepartment);
        setLabel(sessionText, model.selectedSession);
        setLabel(teamText, model.selectedTeam);
        setLabel(clubText, model.selectedClub);
        if (!TextUtils.isEmpty(model.schoolType)) {
            schoolTypeText.setText(model.schoolType);
        }
    }

    private void setLabel(TextView label, SchoolRelatedResponse.EntClass item) {
        if (item != null && !TextUtils.isEmpty(item.name)) {
            label.setText(item.name);
        }
    }
}
