/*
 * Shows the next-of-kin fields, prefilled from the NextOfKin given by setNextOfKin before the view
 * is created. Previous only notifies the listener. Next first copies all seven fields into the
 * shared StaffEditProfileModel and then notifies it, so the model holds these values by the time
 * onKinNextClicked runs.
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
 * Last page of the staff profile editor: the next of kin, prefilled from the profile. Save copies
 * the entries into StaffEditProfileActivity.staffEditProfileModel and asks the host to submit.
 */
public class StaffNextOfKinEditFragment extends Fragment {

    /**
     * Read only in onCreateView, so it must be set before the view is built.
     */
    private GetTeacherProfileResponse.NextOfKin nextOfKin;
    private OnStaffKinClickListener listener;

    private EditText firstName, middleName, lastName, relation, phone, email, homeAddress;

    public void setNextOfKin(GetTeacherProfileResponse.NextOfKin nextOfKin) {
        this.nextOfKin = nextOfKin;
    }

    public void setListener(OnStaffKinClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staff_next_of_kin_edit_fragment, container, false);

        firstName = view.findViewById(R.id.edit_kin_first_name);
        middleName = view.findViewById(R.id.edit_kin_middle_name);
        lastName = view.findViewById(R.id.edit_kin_last_name);
        relation = view.findViewById(R.id.edit_kin_relation);
        phone = view.findViewById(R.id.edit_kin_phone);
        email = view.findViewById(R.id.edit_kin_email);
        homeAddress = view.findViewById(R.id.edit_kin_address);

        if (nextOfKin != null) {
            firstName.setText(nextOfKin.kinFirstName);
            middleName.setText(nextOfKin.kinMiddleName);
            lastName.setText(nextOfKin.kinLastName);
            relation.setText(nextOfKin.getRelation());
            phone.setText(nextOfKin.getPhone());
            email.setText(nextOfKin.getEmailAddress());
            homeAddress.setText(nextOfKin.getHomeAddress());
        }

        // Previous does not write the fields to the model; only Next does.
        view.findViewById(R.id.kin_previous).setOnClickListener(v -> {
            if (listener != null) {
                listener.onKinPreviousClicked();
            }
        });
        view.findViewById(R.id.kin_next).setOnClickListener(v -> {
            // Only the kin fields are written, so the bio data and departments set by the earlier
            // pages stay in the shared model. Blank fields become empty strings.
            StaffEditProfileModel model = StaffEditProfileActivity.staffEditProfileModel;
            model.kinFirstName = firstName.getText().toString();
            model.kinMiddleName = middleName.getText().toString();
            model.kinLastName = lastName.getText().toString();
            model.kinRelation = relation.getText().toString();
            model.kinPhone = phone.getText().toString();
            model.kinEmail = email.getText().toString();
            model.kinAddress = homeAddress.getText().toString();
            // Without a listener the entries are stored but no onKinNextClicked follows.
            if (listener != null) {
                listener.onKinNextClicked();
            }
        });
        return view;
    }

    public interface OnStaffKinClickListener {
        void onKinPreviousClicked();

        void onKinNextClicked();
    }
}
