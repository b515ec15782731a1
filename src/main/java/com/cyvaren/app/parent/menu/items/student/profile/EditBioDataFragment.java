/*
 * Builds the edit form from the profile handed over by setNextbiodatalistener, which has to run
 * before onCreateView so that bioData and parents are there to fill the fields. The bio fields are
 * fixed in the layout. Each parent gets a title and three EditTexts added at run time, and these
 * are remembered in parentFields. On Next the form is validated and written into the shared
 * StudentProfileEditActivity.editProfileParentModel, with each parent's contact routed by relation
 * through setParentContact, and only then is the listener told. buildModel and setParentContact
 * map server names and relations onto the model's mother, father and guardian fields.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetProfileResponse;
import com.cyvaren.app.tools.TextValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * The student profile edit page: the student's bio data and each parent's contact details. It
 * creates StudentProfileEditActivity.editProfileParentModel from the fetched profile (so a photo
 * picked on the edit screen has somewhere to go), and on Next copies the form into it and tells
 * the listener, which sends it to the server.
 */
public class EditBioDataFragment extends Fragment {

    /**
     * Told only after every check in onNextClicked has passed and the form is in the model; when
     * null, Next still fills the model but nothing follows.
     */
    private EditBiodataClickedListener listener;
    /**
     * Read by onCreateView to fill the bio fields and by buildModel when the shared model has to
     * be rebuilt; null leaves the fields as inflated.
     */
    private GetProfileResponse.BioData bioData;
    /**
     * One block of contact fields is built per entry, in this order; null or empty means no parent
     * blocks.
     */
    private ArrayList<GetProfileResponse.Parents> parents;

    private EditText firstName, middleName, lastName, dob, address, religion, nin;
    /**
     * Holds one entry per parent block currently on screen, in the same order as parents, so
     * validation and copying reach the dynamically added EditTexts.
     */
    private final List<ParentFields> parentFields = new ArrayList<>();

    public interface EditBiodataClickedListener {
        void onNextbiodataclicked();
    }

    /**
     * Each call replaces the shared model with a fresh one built from the profile, so anything
     * stored in the previous model object, such as a picked photo, is dropped.
     */
    public void setNextbiodatalistener(EditBiodataClickedListener listener, GetProfileResponse.BioData bioData,
                                       ArrayList<GetProfileResponse.Parents> parents) {
        this.listener = listener;
        this.bioData = bioData;
        this.parents = parents;
        StudentProfileEditActivity.editProfileParentModel = buildModel(bioData, parents);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_bio_data_parent_fragment, container, false);
        firstName = view.findViewById(R.id.edit_first_name);
        middleName = view.findViewById(R.id.edit_middle_name);
        lastName = view.findViewById(R.id.edit_last_name);
        dob = view.findViewById(R.id.edit_dob);
        address = view.findViewById(R.id.edit_address);
        religion = view.findViewById(R.id.edit_religion);
        nin = view.findViewById(R.id.edit_nin);

        if (bioData != null) {
            firstName.setText(bioData.firstName);
            middleName.setText(bioData.middleName);
            lastName.setText(bioData.lastName);
            dob.setText(bioData.getDob());
            address.setText(bioData.getAddress());
            religion.setText(bioData.getReligion());
            nin.setText(bioData.nin);
        }

        LinearLayout parentsContainer = view.findViewById(R.id.edit_parents_container);
        // Cleared because onCreateView runs again when the view is recreated, and the old entries
        // point at EditTexts of the discarded view.
        parentFields.clear();
        if (parents != null) {
            for (GetProfileResponse.Parents parent : parents) {
                parentFields.add(addParentFields(parentsContainer, parent));
            }
        }

        view.findViewById(R.id.edit_bio_next).setOnClickListener(v -> onNextClicked());
        return view;
    }

    /**
     * Checks every field before returning, so that each invalid one shows its own error at once.
     * The middle name is optional, but a non-empty one must still pass validateName. Each parent's
     * email goes through validateEmail. Date of birth, address, religion and NIN are copied
     * without any check.
     */
    private void onNextClicked() {
        boolean valid = true;
        if (!TextValidator.validateName(firstName.getText().toString())) {
            firstName.setError("Please enter a valid name");
            valid = false;
        }
        if (!TextUtils.isEmpty(middleName.getText().toString())
                && !TextValidator.validateName(middleName.getText().toString())) {
            middleName.setError("Please enter a valid name");
            valid = false;
        }
        if (!TextValidator.validateName(lastName.getText().toString())) {
            lastName.setError("Please enter a valid name");
            valid = false;
        }
        for (ParentFields fields : parentFields) {
            if (!TextValidator.validateEmail(fields.email.getText().toString())) {
                fields.email.setError("Please enter a valid Email");
                valid = false;
            }
        }
        if (!valid) {
            return;
        }

        // Null when setNextbiodatalistener never ran, for example after the fragment was
        // recreated, so a model is built here from whatever profile this instance holds.
        EditProfileParentModel model = StudentProfileEditActivity.editProfileParentModel;
        if (model == null) {
            model = buildModel(bioData, parents);
            StudentProfileEditActivity.editProfileParentModel = model;
        }
        // Values are trimmed, so a blank middle name is stored as an empty string, not null.
        model.firstName = firstName.getText().toString().trim();
        model.middleName = middleName.getText().toString().trim();
        model.lastName = lastName.getText().toString().trim();
        model.dob = dob.getText().toString().trim();
        model.address = address.getText().toString().trim();
        model.religion = religion.getText().toString().trim();
        model.nin = nin.getText().toString().trim();
        // Contacts are matched to the model by relation, so two parents with the same relation
        // leave only the later one's values, and a relation other than mother, father or guardian
        // is dropped.
        for (ParentFields fields : parentFields) {
            setParentContact(model, fields.relation, fields.phone.getText().toString().trim(),
                    fields.email.getText().toString().trim(), fields.address.getText().toString().trim());
        }

        if (listener != null) {
            listener.onNextbiodataclicked();
        }
    }

    private ParentFields addParentFields(LinearLayout container, GetProfileResponse.Parents parent) {
        ParentFields fields = new ParentFields();
        // Kept as the server sent it; setParentContact lowercases it later, when the form is
        // copied.
        fields.relation = parent.getRelation();

        TextView title = new TextView(getActivity());
        // For relation "mother" and name "Ada Obi" the title reads "Mother: Ada Obi"; a null name
        // gives "Mother: ".
        title.setText(String.format("%s: %s", capitalize(parent.getRelation()), parent.name == null ? "" : parent.name));
        // setPadding takes raw pixels, so the 24-pixel top gap looks smaller on denser screens.
        title.setPadding(0, 24, 0, 0);
        container.addView(title);

        fields.phone = addField(container, "Phone", InputType.TYPE_CLASS_PHONE, parent.getPhone());
        fields.email = addField(container, "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, parent.getEmail());
        fields.address = addField(container, "Address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, parent.getAddress());
        return fields;
    }

    /**
     * Appends one full-width EditText to the container and returns it so the caller can read it on
     * Next.
     */
    private EditText addField(LinearLayout container, String hint, int inputType, String value) {
        EditText editText = new EditText(getActivity());
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setText(value);
        container.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * The model as the profile stands: the student's bio data and each parent's name (split into
     * first, middle and last) and contact details under the parent's relation.
     */
    private static EditProfileParentModel buildModel(GetProfileResponse.BioData bioData,
                                                     List<GetProfileResponse.Parents> parents) {
        EditProfileParentModel model = new EditProfileParentModel();
        if (bioData != null) {
            model.firstName = bioData.firstName;
            model.middleName = bioData.middleName;
            model.lastName = bioData.lastName;
            model.dob = bioData.getDob();
            model.address = bioData.getAddress();
            model.religion = bioData.getReligion();
            model.nin = bioData.nin;
        }
        if (parents != null) {
            for (GetProfileResponse.Parents parent : parents) {
                String[] names = splitName(parent.name);
                // Matching is case-insensitive, so "Father" and "FATHER" both fill the father
                // fields; a null relation becomes "" and matches no case.
                String relation = parent.getRelation() == null ? "" : parent.getRelation().toLowerCase();
                switch (relation) {
                    case "mother":
                        model.motherFirstName = names[0];
                        model.motherMiddleName = names[1];
                        model.motherLastName = names[2];
                        break;
                    case "father":
                        model.fatherFirstName = names[0];
                        model.fatherMiddleName = names[1];
                        model.fatherLastName = names[2];
                        break;
                    case "guardian":
                        model.guardianFirstName = names[0];
                        model.guardianMiddleName = names[1];
                        model.guardianLastName = names[2];
                        // Because this case is reached only when the relation lowercases to
                        // "guardian", the stored value is that word in the server's own casing.
                        model.guardianRelation = parent.getRelation();
                        break;
                }
                // Runs for every parent, including a relation with no name case, where
                // setParentContact ignores it as well.
                setParentContact(model, parent.getRelation(), parent.getPhone(), parent.getEmail(), parent.getAddress());
            }
        }
        return model;
    }

    private static void setParentContact(EditProfileParentModel model, String relation, String phone, String email, String address) {
        // For example, "Mother" selects the mother fields; null or any other relation leaves the
        // model unchanged.
        String key = relation == null ? "" : relation.toLowerCase();
        switch (key) {
            case "mother":
                model.motherPhoneNo = phone;
                model.motherEmail = email;
                model.motherAddress = address;
                break;
            case "father":
                model.fatherPhoneNo = phone;
                model.fatherEmail = email;
                model.fatherAddress = address;
                break;
            case "guardian":
                model.guardianPhoneNo = phone;
                model.guardianEmail = email;
                model.guardianAddress = address;
                break;
        }
    }

    /**
     * "Ada Grace Obi" gives first "Ada", middle "Grace", last "Obi"; "Ada Obi" gives no middle
     * name; a single word is the first name.
     */
    private static String[] splitName(String name) {
        // Starts with three empty strings, so callers never get a null entry even when the name is
        // null or empty.
        String[] result = new String[]{"", "", ""};
        if (TextUtils.isEmpty(name)) {
            return result;
        }
        // Splits on runs of whitespace after trimming. "Ada Grace Ngozi Obi" gives first "Ada",
        // middle "Grace Ngozi" and last "Obi". A name of only spaces trims to "", which splits
        // into one empty part and leaves all three entries empty.
        String[] parts = name.trim().split("\\s+");
        result[0] = parts[0];
        if (parts.length > 1) {
            result[2] = parts[parts.length - 1];
        }
        if (parts.length > 2) {
            result[1] = TextUtils.join(" ", java.util.Arrays.copyOfRange(parts, 1, parts.length - 1));
        }
        return result;
    }

    /**
     * Used only for the block title. A null or empty relation shows "Parent", and only the first
     * letter is raised, so "MOTHER" stays as it is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "Parent";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Ties the relation a block was built for to its three EditTexts, so the values read on Next
     * go back under that relation.
     */
    private static class ParentFields {
        String relation;
        EditText phone, email, address;
    }
}
