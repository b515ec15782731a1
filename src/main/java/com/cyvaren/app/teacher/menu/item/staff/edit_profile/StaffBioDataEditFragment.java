/*
 * Shows the bio data fields of the profile editor, prefilled from the BioData given by setBioData.
 * On Next it writes every field into the shared StaffEditProfileModel and then tells the listener.
 * The host must call setBioData before the view is created.
 * StaffEditProfileActivity.staffEditProfileModel must already exist when Next is tapped.
 */
package com.cyvaren.app.teacher.menu.item.staff.edit_profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;

/**
 * First page of the staff profile editor: the staff member's bio data, prefilled from the profile.
 * Next copies the entries into StaffEditProfileActivity.staffEditProfileModel.
 */
public class StaffBioDataEditFragment extends Fragment {

    /**
     * Read only in onCreateView; if it is set later, it has no effect until the view is rebuilt.
     */
    private GetTeacherProfileResponse.BioData bioData;
    private OnBiodataNextClickListener listener;

    private EditText firstName, middleName, lastName, email, address, religion, maritalStatus, dob, nin;

    public void setOnBioDataClickListener(OnBiodataNextClickListener listener) {
        this.listener = listener;
    }

    public void setBioData(GetTeacherProfileResponse.BioData bioData) {
        this.bioData = bioData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staff_bio_data_edit_fragment, container, false);

        firstName = view.findViewById(R.id.edit_first_name);
        middleName = view.findViewById(R.id.edit_middle_name);
        lastName = view.findViewById(R.id.edit_last_name);
        email = view.findViewById(R.id.edit_email);
        address = view.findViewById(R.id.edit_address);
        religion = view.findViewById(R.id.edit_religion);
        maritalStatus = view.findViewById(R.id.edit_marital_status);
        dob = view.findViewById(R.id.edit_dob);
        nin = view.findViewById(R.id.edit_nin);

        // With no bio data, every field starts empty.
        if (bioData != null) {
            firstName.setText(bioData.firstName);
            middleName.setText(bioData.middleName);
            lastName.setText(bioData.lastName);
            email.setText(bioData.email);
            address.setText(bioData.getAddress());
            religion.setText(bioData.getReligion());
            maritalStatus.setText(bioData.getMaritalStatus());
            dob.setText(bioData.getDob());
            nin.setText(bioData.nin);
        }

        view.findViewById(R.id.biodata_next).setOnClickListener(v -> {
            // The model is shared with the other editor pages, so this writes only the bio data
            // fields and leaves the rest as they were.
            StaffEditProfileModel model = StaffEditProfileActivity.staffEditProfileModel;
            // Blank fields are stored as "" rather than null, so they go out as empty strings.
            model.firstName = firstName.getText().toString();
            model.middleName = middleName.getText().toString();
            model.lastName = lastName.getText().toString();
            model.email = email.getText().toString();
            model.address = address.getText().toString();
            model.religion = religion.getText().toString();
            model.maritalStatus = maritalStatus.getText().toString();
            model.dob = dob.getText().toString();
            model.nin = nin.getText().toString();
            // With no listener, Next still stores the fields but the editor does not move on.
            if (listener != null) {
                listener.onBiodataNextClicked();
            }
        });
        return view;
    }

    public interface OnBiodataNextClickListener {
        void onBiodataNextClicked();
    }
}
