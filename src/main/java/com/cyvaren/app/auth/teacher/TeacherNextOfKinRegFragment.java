/*
 * Collects the staff member's next-of-kin details from seven text fields and restores any values
 * already in the shared staff model. On Next it requires relation, first name, last name and
 * phone, then copies all seven fields, trimmed, into the model.
 */
package com.cyvaren.app.auth.teacher;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.auth.RegistrationStaffModel;

/**
 * Fourth staff registration step: the next of kin. Opens TeacherPhotoRegFragment.
 */
public class TeacherNextOfKinRegFragment extends Fragment {

    private EditText relation, firstName, middleName, lastName, phone, email, address;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_next_of_kin_reg_fragment, container, false);
        // The model must already be set by an earlier step, because it is used without a null
        // check.
        final RegistrationStaffModel model = RegistrationTeacherActivity.registrationStaffModel;
        relation = view.findViewById(R.id.reg_kin_relation);
        firstName = view.findViewById(R.id.reg_kin_first_name);
        middleName = view.findViewById(R.id.reg_kin_middle_name);
        lastName = view.findViewById(R.id.reg_kin_last_name);
        phone = view.findViewById(R.id.reg_kin_phone);
        email = view.findViewById(R.id.reg_kin_email);
        address = view.findViewById(R.id.reg_kin_address);
        // Only non-empty saved values are written back, so returning to this step shows what was
        // entered before.
        setText(relation, model.kinRelation);
        setText(firstName, model.kinFirstName);
        setText(middleName, model.kinMiddleName);
        setText(lastName, model.kinLastName);
        setText(phone, model.kinPhoneNo);
        setText(email, model.kinEmail);
        setText(address, model.kinAddress);

        view.findViewById(R.id.back_buttn).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.next_btn).setOnClickListener(v -> {
            // Only presence is checked here, with no format check on phone or email;
            // whitespace-only input counts as empty.
            if (isEmpty(relation) || isEmpty(firstName) || isEmpty(lastName) || isEmpty(phone)) {
                Toast.makeText(getActivity().getApplicationContext(), "Fill all necessary!", Toast.LENGTH_SHORT).show();
                return;
            }
            // All seven fields are copied only after the check passes, so optional ones left blank
            // become empty strings.
            model.kinRelation = text(relation);
            model.kinFirstName = text(firstName);
            model.kinMiddleName = text(middleName);
            model.kinLastName = text(lastName);
            model.kinPhoneNo = text(phone);
            model.kinEmail = text(email);
            model.kinAddress = text(address);
            ((RegistrationTeacherActivity) getActivity()).getFragment(new TeacherPhotoRegFragment());
        });
        return view;
    }

    private static void setText(EditText view, String value) {
        if (!TextUtils.isEmpty(value)) {
            view.setText(value);
        }
    }

    private static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
