/*
 * Shows staff type and designation from the School given by setSchool. It lists the school's
 * departments, fetched by loadDepartments, in a SelectDepartmentAdapter that shares
 * selectedDepartments with this fragment. The fetch preticks the profile's own departments by
 * name. Next turns whatever selectedDepartments holds into ids for the shared
 * StaffEditProfileModel. Previous and Next only report to the listener.
 */
package com.cyvaren.app.teacher.menu.item.staff.edit_profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.cyvaren.app.server.model.response.GetSchoolDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Second page of the staff profile editor: shows staff type and designation and lets the staff
 * member tick their departments (SelectDepartmentAdapter over the school's departments). The
 * departments of the current profile start ticked. Next stores the ticked department ids in
 * StaffEditProfileActivity.staffEditProfileModel.
 */
public class StaffSchoolProfileEditFragment extends Fragment {

    private GetTeacherProfileResponse.School school;
    private OnSchoolProfileCtnClickListener listener;

    private SelectDepartmentAdapter adapter;
    /**
     * This same instance is passed to the adapter and read by Next, so ticks made in the list show
     * up here without copying; final keeps the shared instance from being replaced.
     */
    private final List<GetSchoolDataResponse.Department> selectedDepartments = new ArrayList<>();

    public void setSchool(GetTeacherProfileResponse.School school) {
        this.school = school;
    }

    public void setOnSchoolProfileListener(OnSchoolProfileCtnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staff_school_profile_edit_fragment, container, false);

        TextView staffType = view.findViewById(R.id.school_staff_type);
        TextView designation = view.findViewById(R.id.school_designation);
        if (school != null) {
            staffType.setText(school.getStaffType());
            designation.setText(school.getDesignation());
        }

        RecyclerView recyclerView = view.findViewById(R.id.department_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no rows; the list fills when the reply to loadDepartments arrives.
        adapter = new SelectDepartmentAdapter(getActivity(), new ArrayList<>(), selectedDepartments);
        recyclerView.setAdapter(adapter);
        // Runs on every view creation, so returning to this page refetches the departments and
        // resets the ticks to the profile's departments.
        loadDepartments();

        view.findViewById(R.id.school_previous).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSchoolPreviousClicked();
            }
        });
        view.findViewById(R.id.school_next).setOnClickListener(v -> {
            // If Next is tapped before the reply arrives, selectedDepartments is empty and
            // departments is set to an empty list.
            List<Integer> ids = new ArrayList<>();
            for (GetSchoolDataResponse.Department department : selectedDepartments) {
                ids.add(department.id);
            }
            StaffEditProfileActivity.staffEditProfileModel.departments = ids;
            if (listener != null) {
                listener.onSchoolNextClicked();
            }
        });
        return view;
    }

    /**
     * Fetches the school's departments and ticks those named in the current profile. The ticked
     * entries are the adapter's own instances, as SelectDepartmentAdapter compares by identity.
     */
    private void loadDepartments() {
        ServerApi.Teacher.getSchoolData(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetSchoolDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetSchoolDataResponse> response) {
                // The reply can arrive after the fragment is detached; getActivity() is then null,
                // and the toast or logout would have no context.
                if (getActivity() == null) {
                    return;
                }
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk() && response.getData() != null && response.getData().departments != null) {
                    List<GetSchoolDataResponse.Department> departments = response.getData().departments;
                    // Cleared before matching, so a repeated fetch never duplicates entries.
                    selectedDepartments.clear();
                    if (school != null && school.departments != null) {
                        for (GetSchoolDataResponse.Department department : departments) {
                            for (GetTeacherProfileResponse.Department own : school.departments) {
                                // Matches a school department's values against a profile
                                // department's name, because the profile carries names, not ids.
                                // Example: school departments id 3 "Science" and id 5 "Arts", with
                                // a profile naming "Arts", tick only the id 5 entry, and Next then
                                // sends [5]. The break adds each school department at most once.
                                if (department.values != null && department.values.equals(own.name)) {
                                    selectedDepartments.add(department);
                                    break;
                                }
                            }
                        }
                    }
                    // Called after the selection is built, so every row binds with its tick
                    // already in place.
                    adapter.setData(departments);
                } else if (response.isLogout()) {
                    // Any other failed reply shows no message and leaves the list as it was.
                    Tools.logout(getActivity());
                }
            }
        });
    }

    public interface OnSchoolProfileCtnClickListener {
        void onSchoolPreviousClicked();

        void onSchoolNextClicked();
    }
}
