/*
 * Shows a teacher's school details. The School record arrives through the "item" argument and is
 * read back in onCreate. onCreateView writes single values straight into text views and turns the
 * class, subject and department lists into one line each, with items separated by " | ".
 */
package com.cyvaren.app.teacher.menu.item.staff;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;

public class SchoolProfileStuffFragment extends Fragment {

    private TextView staffTypeText;
    private TextView academicTypeText;
    private TextView designationText;
    private TextView classesText;
    private TextView staffIdText;
    private GetTeacherProfileResponse.School schoolProfile;
    private TextView subjectsTv;
    private TextView departmentText;
    private TextView employmentstatus;
    private TextView dateOfjoining;

    /**
     * This factory stores the record in the arguments that onCreate reads.
     */
    public static Fragment newInstance(GetTeacherProfileResponse.School item) {
        Fragment fragment = new SchoolProfileStuffFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("item", item);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        schoolProfile = (GetTeacherProfileResponse.School) getArguments().getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scholl_profile_stuff_fragment, container, false);

        staffTypeText = view.findViewById(R.id.textView88);
        academicTypeText = view.findViewById(R.id.textView86);
        designationText = view.findViewById(R.id.textView84);
        classesText = view.findViewById(R.id.textView80);
        staffIdText = view.findViewById(R.id.textView82);
        subjectsTv = view.findViewById(R.id.subject_list);
        departmentText = view.findViewById(R.id.textView100);
        employmentstatus = view.findViewById(R.id.employmentstatus);
        dateOfjoining = view.findViewById(R.id.dateofjoining);

        staffTypeText.setText(schoolProfile.getStaffType());
        academicTypeText.setText(schoolProfile.getAcademicType());
        designationText.setText(schoolProfile.getDesignation());
        dateOfjoining.setText(schoolProfile.getDateofjoing());
        // The first character of the employment status is upper-cased and " Staff" is appended, so
        // "full" becomes "Full Staff". The status must be non-null and at least one character
        // long, or substring throws.
        employmentstatus.setText(schoolProfile.getEmploymentstatus().substring(0, 1).toUpperCase() +
                schoolProfile.getEmploymentstatus().substring(1) + " Staff");

        staffIdText.setText(schoolProfile.getStaffId());

        if(schoolProfile != null){
            // Each class division adds one entry per section, written as "division - section". A
            // division "X" with sections "A" and "B" gives "X - A | X - B | ".
            if(schoolProfile.classDivisions != null && !schoolProfile.classDivisions.isEmpty()){
                StringBuilder builder = new StringBuilder();

                for (GetTeacherProfileResponse.ClassDivision classDivision : schoolProfile.classDivisions) {
                    for (GetTeacherProfileResponse.Section section : classDivision.sections) {
                        builder.append(String.format("%s - %s", classDivision.name, section.name));
                        builder.append(" | ");
                    }
                }

                // If every division has an empty section list, the builder stays empty and the
                // classes text keeps whatever the layout set.
                if (builder.length() > 0) {
                    // This removes the pipe of the last " | ", which sits at length minus 2. For
                    // "X - A | " the result is "X - A  ", ending in two spaces.
                    builder.deleteCharAt(builder.length() - 2);

                    classesText.setText(builder.toString());
                }
            }

            // Subject names are joined the same way, each followed by " | ".
            if(schoolProfile.subjects != null && !schoolProfile.subjects.isEmpty()){
                StringBuilder builder = new StringBuilder();

                for (GetTeacherProfileResponse.Subject subject : schoolProfile.subjects) {
                    builder.append(subject.subjectName);

                    builder.append(" | ");
                }


                // The list is known to be non-empty here, so at least one separator exists and
                // length minus 2 points at its pipe.
                builder.deleteCharAt(builder.length() - 2);

                subjectsTv.setText(builder.toString());

            }

            if(schoolProfile.departments != null && !schoolProfile.departments.isEmpty()) {
                StringBuilder builder = new StringBuilder();

                for (GetTeacherProfileResponse.Department department : schoolProfile.departments) {
                    builder.append(department.name);

                    builder.append(" | ");
                }

                // This is the same trailing-pipe removal as for subjects, and the non-empty check
                // above guarantees there is a separator to remove.
                builder.deleteCharAt(builder.length() - 2);

                departmentText.setText(builder.toString());

            }
        }

        return view;
    }
}
