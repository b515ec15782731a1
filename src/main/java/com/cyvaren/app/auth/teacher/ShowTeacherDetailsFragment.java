/*
 * The final review step of teacher registration. It fills a read-only summary from the static
 * staff model in RegistrationTeacherActivity, then submits that model to the server when next is
 * tapped. Building the view binds every label, wires the back and next buttons, and fills the
 * avatar, bio-data, school and next-of-kin sections in that order. A successful submission saves
 * the model to shared preferences, then shows a dialog that cannot be dismissed and whose button
 * restarts at LoginActivity with the task cleared. A failed submission shows a toast. Labels whose
 * model value is empty or null keep the text the layout gives them.
 */
package com.cyvaren.app.auth.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.LoginActivity;
import com.cyvaren.app.auth.RegistrationStaffModel;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.StateData;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.RegisterData;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShowTeacherDetailsFragment extends Fragment {
    private View nextBtn;
    private TextView relationEmailid, relationPhonenumber, relationHomeaddress, relationMiddlename, relationLname, relationFname, relationship, subjects, division;
    private TextView maritalstatus, parentrelationship, classes, department, ninText, gender, middleName, lastName;
    private TextView employmentstatus, dob, firstName;
    private CircleImageView circlepfImageView;
    private TextView staffType, academicType, dateofjoining, state, lga, country, phoneNumber, homeAddress, email;
    private TextView staffId, designation, religion;
    private SharedPreferenceManager preferenceManager;
    private View backBtn;
    private RegisterData bioData, registerData;
    private StateData statedata;
    private StateData.Lga stateDatalga;
    private TableRow tableRowState, tablerowLga;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new SharedPreferenceManager(getActivity());
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_details, container, false);
        // Labels are filled only inside initViews, so they show the model as it stood when this
        // view was created.
        initViews(view);
        return view;
    }
    
    private void initViews(View view) {
        backBtn = view.findViewById(R.id.back_buttn);
        nextBtn = view.findViewById(R.id.next_btn);
        ninText = view.findViewById(R.id.tv_nin);
        employmentstatus = view.findViewById(R.id.tv_eemploymentstatus);
        dateofjoining = view.findViewById(R.id.tv_dateofjoining);
        circlepfImageView = view.findViewById(R.id.imageView34);
        firstName = view.findViewById(R.id.tv_ftname);
        lastName = view.findViewById(R.id.lt_name);
        middleName = view.findViewById(R.id.md_name);
        gender = view.findViewById(R.id.tv_gender);
        dob = view.findViewById(R.id.tv_dob);
        email = view.findViewById(R.id.tv_email);
        homeAddress = view.findViewById(R.id.tv_homeAddress);
        phoneNumber = view.findViewById(R.id.tv_phnumber);
        country = view.findViewById(R.id.tv_country);
        state = view.findViewById(R.id.tv_state);
        lga = view.findViewById(R.id.tv_lga);
        tablerowLga = view.findViewById(R.id.lgarow);
        tableRowState = view.findViewById(R.id.staterow);
        religion = view.findViewById(R.id.tv_religion);
        staffId = view.findViewById(R.id.tv_staff_id);
        designation = view.findViewById(R.id.tv_designation);
        academicType = view.findViewById(R.id.tv_academic_type);
        staffType = view.findViewById(R.id.tv_staff_type);
        department = view.findViewById(R.id.tv_department);
        classes = view.findViewById(R.id.tv_class);
        division = view.findViewById(R.id.tv_division);
        maritalstatus = view.findViewById(R.id.tv_maritalstatus);
        subjects = view.findViewById(R.id.tv_subjects);
        relationship = view.findViewById(R.id.tv_relationship);
        relationFname = view.findViewById(R.id.tv_relation_fname);
        relationMiddlename = view.findViewById(R.id.tv_relation_middlename);
        relationLname = view.findViewById(R.id.tv_relation_ltname);
        relationHomeaddress = view.findViewById(R.id.tv_relation_homeaddress);
        relationPhonenumber = view.findViewById(R.id.tv_relation_phone_number);
        relationEmailid = view.findViewById(R.id.tv_relation_email);
        parentrelationship = view.findViewById(R.id.tv_parent_relation);
        
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handed to the activity, so the previous registration step reappears
                // through the activity's normal back handling.
                getActivity().onBackPressed();
            }
        });
        
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                checkInformation();
                
            }
        });
        
        // Order matters inside the bio-data section: showhidestate reads the country label, which
        // must already be set by then.
        populatepfImage();
        populateBiodataRegistrationDetails();
        populateSchooldetails();
        populateKinRelationInfodeails();
        
        
    }
    
    /**
     * Does nothing when no avatar is stored. The image is decoded twice. StringToBitMap first
     * decodes the whole string, giving null if decoding throws. A second decode then runs after
     * removing the "data:image/png;base64" text, and its bitmap replaces the first, so the second
     * decode is what the view ends up showing.
     */
    private void populatepfImage() {
        String convertedprofileImage = RegistrationTeacherActivity.registrationStaffModel.avatar;
        if (convertedprofileImage != null) {
            Bitmap bitmapp = StringToBitMap(convertedprofileImage);
            circlepfImageView.setImageBitmap(bitmapp);
            
            String substring = convertedprofileImage.replace("data:image/png;base64", "");
            byte[] imageBytess = Base64.decode(substring, Base64.DEFAULT);
            Bitmap decodedImagee = BitmapFactory.decodeByteArray(imageBytess, 0, imageBytess.length);
            circlepfImageView.setImageBitmap(decodedImagee);
        }
    }
    
    /**
     * A submission happens only when an avatar is set. With a null avatar the tap does nothing and
     * shows no message. The whole shared model, including login credentials and every section, is
     * sent in one request.
     */
    private void checkInformation() {
        String convertedProfileImage = RegistrationTeacherActivity.registrationStaffModel.avatar;
        if (convertedProfileImage != null) {
            RegistrationTeacherActivity.registrationStaffModel.avatar = convertedProfileImage;
            ServerApi.Auth.registrationStaff(getActivity(), RegistrationTeacherActivity.registrationStaffModel, new ServerApi.OnFinishedListener<BaseResponse>() {
                @Override
                public void onFinishedListener(BaseResponse baseResponse) {
                    // The server reply may come after the fragment is detached. Without an
                    // activity there is no context for the dialog or the toast, so the reply is
                    // ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    if (baseResponse.isOk()) {
                        // Persisted before the dialog appears, so the entered data is stored even
                        // though the user then leaves the registration flow.
                        saveEnteredData(RegistrationTeacherActivity.registrationStaffModel);
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert
                                .setMessage("your registration is being processed and the information provided is subject to approval")
                                .setCancelable(false)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        // NEW_TASK together with CLEAR_TASK finishes every
                                        // activity in the task and makes LoginActivity its root.
                                        // Pressing back afterwards cannot return to the
                                        // registration screens.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        
                                    }
                                });
                        alert.show();
                    } else {
                        Toast.makeText(getActivity(), "Something wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    
    /**
     * Decodes the string as Base64 and then as an image. It returns null when the Base64 decode
     * throws, and BitmapFactory also yields null when the bytes are not an image.
     */
    public Bitmap StringToBitMap(String image) {
        try {
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    
    /**
     * Each value is copied only when it is non-empty. A missing entry therefore leaves the
     * layout's placeholder rather than blanking the label.
     */
    private void populateBiodataRegistrationDetails() {
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.firstName)) {
            firstName.setText(RegistrationTeacherActivity.registrationStaffModel.firstName);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.middleName)) {
            middleName.setText(RegistrationTeacherActivity.registrationStaffModel.middleName);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.lastName)) {
            lastName.setText(RegistrationTeacherActivity.registrationStaffModel.lastName);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.nin)) {
            ninText.setText(RegistrationTeacherActivity.registrationStaffModel.nin);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.gender)) {
            gender.setText(RegistrationTeacherActivity.registrationStaffModel.gender);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.dob)) {
            dob.setText(RegistrationTeacherActivity.registrationStaffModel.dob);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.maritalStatus)) {
            maritalstatus.setText(RegistrationTeacherActivity.registrationStaffModel.maritalStatus);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.email)) {
            email.setText(RegistrationTeacherActivity.registrationStaffModel.email);
        }
        
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.address)) {
            homeAddress.setText(RegistrationTeacherActivity.registrationStaffModel.address);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.phoneNo)) {
            phoneNumber.setText(RegistrationTeacherActivity.registrationStaffModel.phoneNo);
        }
        if (RegistrationTeacherActivity.registrationStaffModel.selectedCountry != null) {
            country.setText(RegistrationTeacherActivity.registrationStaffModel.selectedCountry.countryName);
        }
        
        // Must run after the country label is set. It compares the displayed text, so running it
        // earlier would test the layout's default text.
        showhidestate();
        
        // State and LGA are still written when their rows are hidden, so the rows show the right
        // values if they become visible.
        if (RegistrationTeacherActivity.registrationStaffModel.selectedState != null) {
            state.setText(RegistrationTeacherActivity.registrationStaffModel.selectedState.stateName);
        }
        if (RegistrationTeacherActivity.registrationStaffModel.selectedLga != null) {
            lga.setText(RegistrationTeacherActivity.registrationStaffModel.selectedLga.lgaName);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.religion)) {
            religion.setText(RegistrationTeacherActivity.registrationStaffModel.religion);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.dateOfjoing)) {
            dateofjoining.setText(RegistrationTeacherActivity.registrationStaffModel.dateOfjoing);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.employmentStatus)) {
            // The isEmpty check guarantees at least one character, so substring(0, 1) is in range.
            // Worked example: "permanent" becomes "Permanent Staff".
            employmentstatus.setText(RegistrationTeacherActivity.registrationStaffModel.employmentStatus.substring(0, 1).toUpperCase() + RegistrationTeacherActivity.registrationStaffModel.employmentStatus.substring(1) + " Staff");
        }
    }
    
    /**
     * Hides both the state and LGA rows only when the country label reads exactly "Non Nigerian",
     * and shows them for any other country text.
     */
    private void showhidestate() {
        if (country.getText().equals("Non Nigerian")) {
            tableRowState.setVisibility(View.GONE);
            tablerowLga.setVisibility(View.GONE);
        } else {
            tableRowState.setVisibility(View.VISIBLE);
            tablerowLga.setVisibility(View.VISIBLE);
            
        }
    }
    
    /**
     * Department, class, division and subject values are shown exactly as stored in the model,
     * with no joining or formatting here.
     */
    private void populateSchooldetails() {
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.staffId)) {
            staffId.setText(RegistrationTeacherActivity.registrationStaffModel.staffId);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.designation)) {
            designation.setText(RegistrationTeacherActivity.registrationStaffModel.designation);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.academicType)) {
            academicType.setText(RegistrationTeacherActivity.registrationStaffModel.academicType);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.staffType)) {
            staffType.setText(RegistrationTeacherActivity.registrationStaffModel.staffType);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.departmentsList)) {
            department.setText(RegistrationTeacherActivity.registrationStaffModel.departmentsList);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.selectedClasses)) {
            classes.setText(RegistrationTeacherActivity.registrationStaffModel.selectedClasses);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.divisionsList)) {
            division.setText(RegistrationTeacherActivity.registrationStaffModel.divisionsList);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.subjectsList)) {
            subjects.setText(RegistrationTeacherActivity.registrationStaffModel.subjectsList);
        }
        
    }
    
    /**
     * The next-of-kin section follows the same rule as the other sections: an empty value leaves
     * the layout's text in place.
     */
    private void populateKinRelationInfodeails() {
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.kinRelation)) {
            relationship.setText(RegistrationTeacherActivity.registrationStaffModel.kinRelation);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.kinFirstName)) {
            relationFname.setText(RegistrationTeacherActivity.registrationStaffModel.kinFirstName);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.kinLastName)) {
            relationLname.setText(RegistrationTeacherActivity.registrationStaffModel.kinLastName);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.kinMiddleName)) {
            relationMiddlename.setText(RegistrationTeacherActivity.registrationStaffModel.kinMiddleName);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.kinPhoneNo)) {
            relationPhonenumber.setText(RegistrationTeacherActivity.registrationStaffModel.kinPhoneNo);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.kinAddress)) {
            relationHomeaddress.setText(RegistrationTeacherActivity.registrationStaffModel.kinAddress);
        }
        if (!TextUtils.isEmpty(RegistrationTeacherActivity.registrationStaffModel.kinEmail)) {
            relationEmailid.setText(RegistrationTeacherActivity.registrationStaffModel.kinEmail);
        }
    }
    
    
    /**
     * Builds a fresh preference manager from the current activity. The callback has already
     * checked that the activity is non-null.
     */
    private void saveEnteredData(RegistrationStaffModel registrationStaffModel) {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        sharedPreferenceManager.saveStaffRegistraionData(registrationStaffModel);
    }
    
    
}
