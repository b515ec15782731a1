/*
 * Shows a read-only summary of a student's registration, read entirely from the static
 * RegistrationStudentActivity.registrationStudentModel, and submits it when the next button is
 * pressed. onCreateView binds every view, fills the photo, bio data and school sections, then
 * picks one parent section from the model's stayWith value: father, mother, both or guardian. Each
 * populate method writes a field only when the model value is non-empty, so the layout's own text
 * stays in place otherwise. Submission goes through ServerApi.Auth.registration. On success the
 * model is also saved locally, and on either outcome a non-cancelable dialog sends the user to
 * LoginActivity in a fresh task.
 */
package com.cyvaren.app.auth.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.LoginActivity;
import com.cyvaren.app.auth.RegistrationStudentModel;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.StateData;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.RegisterData;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Keeps no registration data of its own, only view references. The shared model must already be
 * filled when this fragment's view is created, because every section reads it once in onCreateView
 * and never again.
 */
public class ShowDetailsFragment extends Fragment {

    private View backBtn, nextBtn;
    private StateData.Lga stateDatalga;
    private RegisterData bioData;
    private RegisterData registerData;
    private StateData statedata;
    private TextView phoneNumber;
    private TextView gender;
    private TextView dob;
    private TextView email;
    private CircleImageView circlepfImageView;
    private TextView homeAddress;
    private TextView department;
    private TextView tbvemailaddress;
    private TextView sportTeam;
    private TextView middleName;
    private TextView lastName;
    private TextView schoolType;
    private TextView classinformation;
    private TextView session;
    private TextView tbvltname;
    private TextView infoTextViewone;
    private TextView tbvmdname;
    private TextView country;
    private TextView religion;
    private TextView ninText;
    private TextView parentemailid;
    private TextView firstName;
    private TextView sportClub;
    private TableRow stateRow;
    private TableRow lgaRow;
    private TextView tbvftname;
    private TextView parentPhonenumber;
    private TextView parentMiddlename;
    /**
     * The six view_bothparent views, together with infoTextViewTwo, form the second parent block.
     * They are hidden together for a father and shown together for both parents, and the other
     * cases leave them as the layout inflates them.
     */
    private View tbvbothparentone;
    /**
     * The tv_both_* text views, this one included, receive the father's details only when stayWith
     * is both; in the single-parent and guardian cases the shared parent* views are used instead.
     */
    private TextView tbvphonenumber;
    private TextView tbvhomeaddress;
    private TextView parentltname;
    private TextView parentHomeaddress;
    private View tbvbothparenttwo;
    private TextView lga;
    private TextView infoTextViewTwo;
    private TextView division;
    private TextView state;
    private View tbvbothparentthree;
    private TextView parentftname;
    private TextView parentrelationship;
    private View tbvbothparentfour;
    private View tbvbothparentfive;
    /**
     * Relationship row; it is made visible only in the guardian case, and every other case leaves
     * it as the layout inflates it.
     */
    private View tbvrelation;
    private View tbvbothparentsix;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching it here as well would add it to the container twice.
        View view = inflater.inflate(R.layout.show_details_fragment, container, false);

        backBtn = view.findViewById(R.id.back_buttn);
        nextBtn = view.findViewById(R.id.next_btn);
        circlepfImageView = view.findViewById(R.id.imageView34);
        firstName = view.findViewById(R.id.tv_ftname);
        lastName = view.findViewById(R.id.lt_name);
        ninText = view.findViewById(R.id.tv_nin);
        middleName = view.findViewById(R.id.md_name);
        gender = view.findViewById(R.id.tv_gender);
        dob = view.findViewById(R.id.tv_dob);
        email = view.findViewById(R.id.tv_email);
        homeAddress = view.findViewById(R.id.tv_homeAddress);
        phoneNumber = view.findViewById(R.id.tv_phnumber);
        country = view.findViewById(R.id.tv_country);
        state = view.findViewById(R.id.tv_state);
        lga = view.findViewById(R.id.tv_lga);
        stateRow = view.findViewById(R.id.state_row);
        lgaRow = view.findViewById(R.id.lga_row);
        religion = view.findViewById(R.id.tv_religion);
        classinformation = view.findViewById(R.id.tv_classinformation);
        division = view.findViewById(R.id.tv_division);
        department = view.findViewById(R.id.tv_department);
        session = view.findViewById(R.id.tv_session);
        sportTeam = view.findViewById(R.id.tv_sportteam);
        sportClub = view.findViewById(R.id.tv_schoolclub);
        schoolType = view.findViewById(R.id.tv_schooltype);
        parentftname = view.findViewById(R.id.tv_parent_ftname);
        parentltname = view.findViewById(R.id.tv_parent_ltname);
        parentMiddlename = view.findViewById(R.id.tv_parent_middlename);
        parentHomeaddress = view.findViewById(R.id.tv_parent_homeaddress);
        parentPhonenumber = view.findViewById(R.id.tv_parent_phone_number);
        parentemailid = view.findViewById(R.id.tv_parent_email);
        parentrelationship = view.findViewById(R.id.tv_parent_relation);
        tbvrelation = view.findViewById(R.id.tbv_relation);
        tbvemailaddress = view.findViewById(R.id.tv_both_email);
        tbvftname = view.findViewById(R.id.tv_both_ftname);
        tbvhomeaddress = view.findViewById(R.id.tv_both_homeaddress);
        tbvphonenumber = view.findViewById(R.id.tv_both_phone_number);
        tbvltname = view.findViewById(R.id.tv_both_ltname);
        tbvmdname = view.findViewById(R.id.tv_both_middlename);
        infoTextViewone = view.findViewById(R.id.info_text_one);
        infoTextViewTwo=view.findViewById(R.id.info_text_two);
        tbvbothparentone = view.findViewById(R.id.view_bothparent_1);
        tbvbothparenttwo = view.findViewById(R.id.view_bothparent_2);
        tbvbothparentthree= view.findViewById(R.id.view_bothparent_3);
        tbvbothparentfour = view.findViewById(R.id.view_bothparent_4);
        tbvbothparentfive = view.findViewById(R.id.view_bothparent_5);
        tbvbothparentsix = view.findViewById(R.id.view_bothparent_6);

        // Back leaves this summary through the host activity's own back handling, so whatever the
        // activity does on back decides which screen comes next.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Next submits the whole model to the server; nothing on this screen is editable, so the
        // submitted data is exactly what the fields show.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInformation();

            }
        });
        // Photo, bio data and school details are filled on every path. The parent section depends
        // on stayWith, and populateBiodataRegistrationDetails also sets the state and LGA rows'
        // visibility.
        populatepfImage();
        populateBiodataRegistrationDetails();
        populateSchooldetails();
        // stayWith is compared with equals on the model value, so it must not be null. The four
        // strings are distinct, so at most one branch runs. Any other value leaves every parent
        // field and heading as the layout sets them.
        if (RegistrationStudentActivity.registrationStudentModel.stayWith.equals("father")) {
            // The second block is hidden before the father's data goes into the first block, so a
            // single-parent screen never shows empty father-in-both fields.
            viewtoDontshow();
            populateFatherInfodeails();
        }
        // The mother case changes no visibility, so the second block and the relation row keep the
        // layout's visibility.
        if (RegistrationStudentActivity.registrationStudentModel.stayWith.equals("mother")) {
            populateMotherInfodetail();

        }
        if (RegistrationStudentActivity.registrationStudentModel.stayWith.equals("both")) {
            viewtoShowforbothparent();
            populateBothInfodetail();
        }
        if (RegistrationStudentActivity.registrationStudentModel.stayWith.equals("guardian")) {
            tbvrelation.setVisibility(View.VISIBLE);
            populateGuardianInfodetail();
        }
        return view;
    }

    /**
     * Hides the heading and every view of the second parent block. The single-parent father case
     * uses this so that only the shared first block remains.
     */
    private void viewtoDontshow() {
        infoTextViewTwo.setVisibility(View.GONE);
        tbvbothparentone.setVisibility(View.GONE);
        tbvbothparenttwo.setVisibility(View.GONE);
        tbvbothparentthree.setVisibility(View.GONE);
        tbvbothparentfour.setVisibility(View.GONE);
        tbvbothparentfive.setVisibility(View.GONE);
        tbvbothparentsix.setVisibility(View.GONE);
    }

    /**
     * Fills the shared first parent block with the mother's details. The heading is set even when
     * every mother field is empty.
     */
    private void populateMotherInfodetail() {
        infoTextViewone.setText("Mother's Information");
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherFirstName)) {
            parentftname.setText(RegistrationStudentActivity.registrationStudentModel.motherFirstName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherLastName)) {
            parentltname.setText(RegistrationStudentActivity.registrationStudentModel.motherLastName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherMiddleName)) {
            parentMiddlename.setText(RegistrationStudentActivity.registrationStudentModel.motherMiddleName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherPhoneNo)) {
            parentPhonenumber.setText(RegistrationStudentActivity.registrationStudentModel.motherPhoneNo);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherAddress)) {
            parentHomeaddress.setText(RegistrationStudentActivity.registrationStudentModel.motherAddress);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherEmail)) {
            parentemailid.setText(RegistrationStudentActivity.registrationStudentModel.motherEmail);
        }
    }
    /**
     * Hides the state and LGA rows when the country text reads "Non Nigerian" and shows them
     * otherwise. It tests the text view, not the model, so it must run after the country text is
     * set. If no country was selected, it tests whatever text the layout put there.
     */
    private void showhidestate(){
        if(country.getText().equals("Non Nigerian")){
            stateRow.setVisibility(View.GONE);
            lgaRow.setVisibility(View.GONE);
        }else{
            stateRow.setVisibility(View.VISIBLE);
            lgaRow.setVisibility(View.VISIBLE);
        }
    }
    private void viewtoShowforbothparent() {
        infoTextViewTwo.setVisibility(View.VISIBLE);
        tbvbothparentone.setVisibility(View.VISIBLE);
        tbvbothparenttwo.setVisibility(View.VISIBLE);
        tbvbothparentthree.setVisibility(View.VISIBLE);
        tbvbothparentfour.setVisibility(View.VISIBLE);
        tbvbothparentfive.setVisibility(View.VISIBLE);
        tbvbothparentsix.setVisibility(View.VISIBLE);
    }

    /**
     * Same shared first block as the parent cases, with the guardian's details, plus the
     * relationship row that only this case shows.
     */
    private void populateGuardianInfodetail() {

          infoTextViewone.setText("Guardian's Information");
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.guardianFirstName)) {
            parentftname.setText(RegistrationStudentActivity.registrationStudentModel.guardianFirstName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.guardianLastName)) {
            parentltname.setText(RegistrationStudentActivity.registrationStudentModel.guardianLastName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.guardianMiddleName)) {
            parentMiddlename.setText(RegistrationStudentActivity.registrationStudentModel.guardianMiddleName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.guardianPhoneNo)) {
            parentPhonenumber.setText(RegistrationStudentActivity.registrationStudentModel.guardianPhoneNo);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.guardianAddress)) {
            parentHomeaddress.setText(RegistrationStudentActivity.registrationStudentModel.guardianAddress);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.guardianEmail)) {
            parentemailid.setText(RegistrationStudentActivity.registrationStudentModel.guardianEmail);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.guardianRelation)) {
            parentrelationship.setText(RegistrationStudentActivity.registrationStudentModel.guardianRelation);
        }

    }

    /**
     * Mother goes into the shared first block and father into the tv_both block. Both headings are
     * set even if all the fields under them are empty.
     */
    private void populateBothInfodetail() {
        infoTextViewone.setText("Mother's Information");
        infoTextViewTwo.setText("Father's Information");
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherFirstName)) {
            parentftname.setText(RegistrationStudentActivity.registrationStudentModel.motherFirstName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherLastName)) {
            parentltname.setText(RegistrationStudentActivity.registrationStudentModel.motherLastName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherMiddleName)) {
            parentMiddlename.setText(RegistrationStudentActivity.registrationStudentModel.motherMiddleName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherPhoneNo)) {
            parentPhonenumber.setText(RegistrationStudentActivity.registrationStudentModel.motherPhoneNo);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherAddress)) {
            parentHomeaddress.setText(RegistrationStudentActivity.registrationStudentModel.motherAddress);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.motherEmail)) {
            parentemailid.setText(RegistrationStudentActivity.registrationStudentModel.motherEmail);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherFirstName)) {
            tbvftname.setText(RegistrationStudentActivity.registrationStudentModel.fatherFirstName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherLastName)) {
            tbvltname.setText(RegistrationStudentActivity.registrationStudentModel.fatherLastName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherMiddleName)) {
            tbvmdname.setText(RegistrationStudentActivity.registrationStudentModel.fatherMiddleName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherPhoneNo)) {
            tbvphonenumber.setText(RegistrationStudentActivity.registrationStudentModel.fatherPhoneNo);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherAddress)) {
            tbvhomeaddress.setText(RegistrationStudentActivity.registrationStudentModel.fatherAddress);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherEmail)) {
            tbvemailaddress.setText(RegistrationStudentActivity.registrationStudentModel.fatherEmail);
        }
    }

    /**
     * Each selected* object is dereferenced for its name without a null check, so class, club,
     * department, session, team and division must all be chosen before this runs. Only the name is
     * shown; schoolType is a plain string.
     */
    private void populateSchooldetails() {
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.selectedClass.name)) {
            classinformation.setText(RegistrationStudentActivity.registrationStudentModel.selectedClass.name);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.selectedClub.name)) {
            sportClub.setText(RegistrationStudentActivity.registrationStudentModel.selectedClub.name);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.selectedDepartment.name)) {
            department.setText(RegistrationStudentActivity.registrationStudentModel.selectedDepartment.name);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.selectedSession.name)) {
            session.setText(RegistrationStudentActivity.registrationStudentModel.selectedSession.name);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.selectedTeam.name)) {
            sportTeam.setText(RegistrationStudentActivity.registrationStudentModel.selectedTeam.name);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.selectedDivision.name)) {
            division.setText(RegistrationStudentActivity.registrationStudentModel.selectedDivision.name);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.schoolType)) {
            schoolType.setText(RegistrationStudentActivity.registrationStudentModel.schoolType);
        }

    }

    /**
     * A null avatar leaves whatever image the layout gives the circle view.
     */
    private void populatepfImage() {
        String imageString1 = RegistrationStudentActivity.registrationStudentModel.avatar;

        if (imageString1 != null) {

            // Removes every occurrence of the literal text data:image/png;base64, then decodes
            // what is left with Base64.DEFAULT.
            byte[] decodedString = Base64.decode(imageString1.replace("data:image/png;base64", ""), Base64.DEFAULT);
            // BitmapFactory returns null when the bytes are not a supported image, and the view is
            // then given no bitmap.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            circlepfImageView.setImageBitmap(decodedByte);
        }
    }

    /**
     * Text fields are written only when non-empty. Country, state and LGA are objects and are
     * checked for null instead, then only their display names are shown.
     */
    private void populateBiodataRegistrationDetails() {
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.firstName)) {
            firstName.setText(RegistrationStudentActivity.registrationStudentModel.firstName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.middleName)) {
            middleName.setText(RegistrationStudentActivity.registrationStudentModel.middleName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.lastName)) {
            lastName.setText(RegistrationStudentActivity.registrationStudentModel.lastName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.gender)) {
            gender.setText(RegistrationStudentActivity.registrationStudentModel.gender);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.dob)) {
            dob.setText(RegistrationStudentActivity.registrationStudentModel.dob);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.email)) {
            email.setText(RegistrationStudentActivity.registrationStudentModel.email);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.address)) {
            homeAddress.setText(RegistrationStudentActivity.registrationStudentModel.address);
        }

        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.phoneNo)) {
            phoneNumber.setText(RegistrationStudentActivity.registrationStudentModel.phoneNo);
        }
        if (RegistrationStudentActivity.registrationStudentModel.selectedCountry != null) {
            country.setText(RegistrationStudentActivity.registrationStudentModel.selectedCountry.countryName);
        }
        // Must stay after the country line, because showhidestate reads the country view's text.
        // State and LGA are still filled even when their rows end up hidden.
        showhidestate();
        if (RegistrationStudentActivity.registrationStudentModel.selectedState != null) {
            state.setText(RegistrationStudentActivity.registrationStudentModel.selectedState.stateName);

        }
        if (RegistrationStudentActivity.registrationStudentModel.selectedLga != null) {
            lga.setText(RegistrationStudentActivity.registrationStudentModel.selectedLga.lgaName);

        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.religion)) {
            religion.setText(RegistrationStudentActivity.registrationStudentModel.religion);

        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.nin)) {
            ninText.setText(RegistrationStudentActivity.registrationStudentModel.nin);

        }
    }


    /**
     * Sends the full model and handles the reply in the callback. The fragment does no validation
     * of its own before sending.
     */
    private void checkInformation() {

        ServerApi.Auth.registration(getActivity(), RegistrationStudentActivity.registrationStudentModel, new ServerApi.OnFinishedListener<BaseResponse>() {


            @Override
            public void onFinishedListener(BaseResponse object) {
                // The server may answer after the fragment is detached. getActivity() is then null
                // and no dialog can be built, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }

                // isOk alone chooses between the success and error paths.
                if (object.isOk()) {

                    // The model is saved locally as soon as the server accepts it, before the user
                    // sees the dialog. Nothing is saved on the error path.
                    saveStudentData(RegistrationStudentActivity.registrationStudentModel);
                    // The dialog is not cancelable, so ok is the only exit. It opens LoginActivity
                    // in a cleared task, so back cannot return to the registration steps.
                    new AlertDialog.Builder(getActivity()).setMessage("your registration is being processed and the information provided is subject to approval")
                            .setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }).show();

                } else {
                    // The error dialog shows the server's message. Pressing ok still replaces the
                    // whole task with LoginActivity, so the entered registration cannot be
                    // corrected from this screen.
                    new AlertDialog.Builder(getActivity()).setTitle("Registration Error")
                            .setMessage(object.getMessage()).setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
                }

            }

        });


    }

    /**
     * Decodes raw Base64 with no prefix stripping. It returns null when decoding throws, which the
     * catch covers, and also when BitmapFactory cannot read the bytes as an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Fills the shared first parent block with the father's details. onCreateView hides the second
     * block before this runs, and the heading is set even when every field is empty.
     */
    private void populateFatherInfodeails() {
         infoTextViewone.setText("Fathers' Information");
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherFirstName)) {
            parentftname.setText(RegistrationStudentActivity.registrationStudentModel.fatherFirstName);
        }
        if(!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherLastName)) {
            parentltname.setText(RegistrationStudentActivity.registrationStudentModel.fatherLastName);
        }
        if(!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherMiddleName)) {
            parentMiddlename.setText(RegistrationStudentActivity.registrationStudentModel.fatherMiddleName);
        }
        if(!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherPhoneNo)) {
            parentPhonenumber.setText(RegistrationStudentActivity.registrationStudentModel.fatherPhoneNo);
        }
        if(!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherAddress)) {
            parentHomeaddress.setText(RegistrationStudentActivity.registrationStudentModel.fatherAddress);
        }
         if(!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.fatherEmail)) {
             parentemailid.setText(RegistrationStudentActivity.registrationStudentModel.fatherEmail);
         }


    }

    /**
     * Called only after a successful registration. It writes the whole model through a
     * SharedPreferenceManager built on the current activity, which the callback has already
     * checked is non-null.
     */
    private void saveStudentData(RegistrationStudentModel registrationStudentModel) {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        sharedPreferenceManager.saveStudentRegistrationData(registrationStudentModel);


    }
}
