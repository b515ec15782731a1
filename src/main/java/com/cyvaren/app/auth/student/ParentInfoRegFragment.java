/*
 * Collects who the student lives with, those people's contacts and a photo into the shared
 * RegistrationStudentActivity.registrationStudentModel. The radio group decides which blocks are
 * visible and what headingOne says. onNext checks the required fields, clears every father, mother
 * and guardian field, then copies the form into the fields of the chosen case. The photo comes
 * back through onActivityResult after RegistrationPhoto's picker and is stored at once, separately
 * from Next.
 */
package com.cyvaren.app.auth.student;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.auth.RegistrationPhoto;
import com.cyvaren.app.auth.RegistrationStudentModel;

/**
 * Third student registration step: whom the student stays with (father, mother, both or guardian),
 * that parent's or guardian's contact details, and the student's photo. With "both", the first
 * block holds the mother and the second the father, as ShowDetailsFragment shows them. Opens
 * ShowDetailsFragment.
 */
public class ParentInfoRegFragment extends Fragment {

    private RadioGroup stayWithGroup;
    private TextView headingOne;
    private EditText firstName, middleName, lastName, phone, email, address, relation;
    private EditText twoFirstName, twoMiddleName, twoLastName, twoPhone, twoEmail, twoAddress;
    private View relationContainer, blockTwo;
    private ImageView photo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parent_info_reg_fragment, container, false);
        stayWithGroup = view.findViewById(R.id.reg_stay_with);
        headingOne = view.findViewById(R.id.reg_parent_heading_one);
        firstName = view.findViewById(R.id.reg_parent_first_name);
        middleName = view.findViewById(R.id.reg_parent_middle_name);
        lastName = view.findViewById(R.id.reg_parent_last_name);
        phone = view.findViewById(R.id.reg_parent_phone);
        email = view.findViewById(R.id.reg_parent_email);
        address = view.findViewById(R.id.reg_parent_address);
        relation = view.findViewById(R.id.reg_parent_relation);
        relationContainer = view.findViewById(R.id.reg_parent_relation_container);
        blockTwo = view.findViewById(R.id.reg_parent_two_container);
        twoFirstName = view.findViewById(R.id.reg_parent_two_first_name);
        twoMiddleName = view.findViewById(R.id.reg_parent_two_middle_name);
        twoLastName = view.findViewById(R.id.reg_parent_two_last_name);
        twoPhone = view.findViewById(R.id.reg_parent_two_phone);
        twoEmail = view.findViewById(R.id.reg_parent_two_email);
        twoAddress = view.findViewById(R.id.reg_parent_two_address);
        photo = view.findViewById(R.id.reg_photo);

        // Re-run on each change so the headings and blocks follow the checked button.
        stayWithGroup.setOnCheckedChangeListener((group, checkedId) -> showBlocks(stayWith()));
        // Run once at creation so the layout matches the initial state. When nothing is checked,
        // this shows the father heading with both extra blocks hidden.
        showBlocks(stayWith());
        // The picker is started from this fragment, so its result returns to this fragment's
        // onActivityResult.
        view.findViewById(R.id.reg_photo_btn).setOnClickListener(v -> RegistrationPhoto.showPickDialog(this));
        view.findViewById(R.id.back_buttn).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.next_btn).setOnClickListener(v -> onNext());
        return view;
    }

    /**
     * "father", "mother", "both" or "guardian", or null when nothing is checked.
     */
    private String stayWith() {
        // With no button checked this is -1, which matches no id and yields null.
        int id = stayWithGroup.getCheckedRadioButtonId();
        if (id == R.id.reg_stay_father) return "father";
        if (id == R.id.reg_stay_mother) return "mother";
        if (id == R.id.reg_stay_both) return "both";
        if (id == R.id.reg_stay_guardian) return "guardian";
        return null;
    }

    private void showBlocks(String stayWith) {
        // "both" gets the mother heading because the first block holds the mother in that case.
        // The father heading is also the fallback when nothing is checked.
        if ("mother".equals(stayWith) || "both".equals(stayWith)) {
            headingOne.setText("Mother's Information");
        } else if ("guardian".equals(stayWith)) {
            headingOne.setText("Guardian's Information");
        } else {
            headingOne.setText("Father's Information");
        }
        // The relation is asked only for a guardian, and the second block only for "both".
        relationContainer.setVisibility("guardian".equals(stayWith) ? View.VISIBLE : View.GONE);
        blockTwo.setVisibility("both".equals(stayWith) ? View.VISIBLE : View.GONE);
    }

    private void onNext() {
        String stayWith = stayWith();
        // Required: a choice, plus first name, last name and phone of the first block. "both" also
        // needs those three in the second block, and "guardian" needs the relation. Text that is
        // only spaces counts as empty. Example: "both" with the second phone blank shows the toast
        // and stays on this step.
        if (stayWith == null || isEmpty(firstName) || isEmpty(lastName) || isEmpty(phone)
                || ("both".equals(stayWith) && (isEmpty(twoFirstName) || isEmpty(twoLastName) || isEmpty(twoPhone)))
                || ("guardian".equals(stayWith) && isEmpty(relation))) {
            Toast.makeText(getActivity().getApplicationContext(), "Fill all necessary!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A static model shared by all steps; this step writes into the same object the others
        // fill.
        RegistrationStudentModel model = RegistrationStudentActivity.registrationStudentModel;
        model.stayWith = stayWith;
        // Only the chosen parent's details are kept.
        model.fatherFirstName = model.fatherMiddleName = model.fatherLastName = model.fatherPhoneNo = model.fatherEmail = model.fatherAddress = null;
        model.motherFirstName = model.motherMiddleName = model.motherLastName = model.motherPhoneNo = model.motherEmail = model.motherAddress = null;
        model.guardianFirstName = model.guardianMiddleName = model.guardianLastName = model.guardianPhoneNo = model.guardianEmail = model.guardianAddress = model.guardianRelation = null;
        // Example: choosing father, pressing Next, coming back and choosing mother leaves only
        // mother fields set, because everything was cleared first.
        switch (stayWith) {
            case "father":
                model.fatherFirstName = text(firstName);
                // Optional fields are stored as trimmed text, so an empty field becomes an empty
                // string rather than null.
                model.fatherMiddleName = text(middleName);
                model.fatherLastName = text(lastName);
                model.fatherPhoneNo = text(phone);
                model.fatherEmail = text(email);
                model.fatherAddress = text(address);
                break;
            case "guardian":
                model.guardianFirstName = text(firstName);
                model.guardianMiddleName = text(middleName);
                model.guardianLastName = text(lastName);
                model.guardianPhoneNo = text(phone);
                model.guardianEmail = text(email);
                model.guardianAddress = text(address);
                model.guardianRelation = text(relation);
                break;
            // No break here: the second block fills the father fields, then execution falls into
            // the mother case for the first block.
            case "both":
                model.fatherFirstName = text(twoFirstName);
                model.fatherMiddleName = text(twoMiddleName);
                model.fatherLastName = text(twoLastName);
                model.fatherPhoneNo = text(twoPhone);
                model.fatherEmail = text(twoEmail);
                model.fatherAddress = text(twoAddress);
                // the mother fills the first block
            case "mother":
                model.motherFirstName = text(firstName);
                model.motherMiddleName = text(middleName);
                model.motherLastName = text(lastName);
                model.motherPhoneNo = text(phone);
                model.motherEmail = text(email);
                model.motherAddress = text(address);
                break;
        }
        ((RegistrationStudentActivity) getActivity()).getFragment(new ShowDetailsFragment());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null for a cancelled pick, another request code or an unreadable image; the view and
        // model then stay as they were.
        Bitmap bitmap = RegistrationPhoto.getBitmap(getActivity(), requestCode, resultCode, data);
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
            // Stored as soon as it is picked, so it stays in the model even if the user goes back
            // without pressing Next.
            RegistrationStudentActivity.registrationStudentModel.avatar = RegistrationPhoto.toDataUri(bitmap);
        }
    }

    private static boolean isEmpty(EditText editText) {
        // Trims before checking, so input of only spaces counts as empty.
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
