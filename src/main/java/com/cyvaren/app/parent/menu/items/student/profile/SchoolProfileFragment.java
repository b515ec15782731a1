/*
 * Shows a student's school details, which arrive as a GetProfileResponse.SchoolProfile in the
 * fragment arguments. newInstance stores the object, and onCreate reads it back. onCreateView then
 * inflates the layout and copies five getter values into five text views. There is no branching,
 * and each view is set once when the view is created.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetProfileResponse;

public class SchoolProfileFragment extends Fragment {

    private TextView admissionNo;
    private TextView schoolType;
    private TextView departament;
    private TextView schoolClub;
    private TextView schoolSportTeam;

    /**
     * Stores the profile as Serializable under "item" so the framework can recreate the fragment
     * with its data; onCreate reads the same key.
     */
    public static Fragment newInstance(GetProfileResponse.SchoolProfile schoolProfile) {
        Fragment fragment = new SchoolProfileFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("item", schoolProfile);
        fragment.setArguments(extras);
        return fragment;
    }

    private GetProfileResponse.SchoolProfile schoolProfile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView, which reads every value from this field.
        this.schoolProfile = (GetProfileResponse.SchoolProfile) getArguments().getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.school_profile_fragment, container, false);
        admissionNo = view.findViewById(R.id.textView88);
        schoolType = view.findViewById(R.id.textView86);
        departament = view.findViewById(R.id.textView84);
        schoolClub = view.findViewById(R.id.textView80);
        schoolSportTeam = view.findViewById(R.id.textView82);

        // Values go straight to setText, with no formatting or fallback text applied here.
        admissionNo.setText(schoolProfile.getAdmissionNo());
        schoolType.setText(schoolProfile.getSchoolType());
        departament.setText(schoolProfile.getDepartment());
        schoolClub.setText(schoolProfile.getClub());
        schoolSportTeam.setText(schoolProfile.getTeam());

        return view;
    }
}
