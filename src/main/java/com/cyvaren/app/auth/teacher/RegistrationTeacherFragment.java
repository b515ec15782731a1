/*
 * The login step of teacher registration. It checks that the username and password are both
 * filled, asks the server to verify them, and on success writes them into the static staff model
 * that RegistrationTeacherActivity shares across the registration fragments, then opens the
 * bio-data step. A saved draft from shared preferences is loaded into that model when the view is
 * built and again once the activity exists. The draft is discarded after login if it was saved
 * under other credentials.
 */
package com.cyvaren.app.auth.teacher;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.RegistrationStaffModel;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;

public class RegistrationTeacherFragment extends Fragment {
    private EditText usernameEdit, passwordEdit;
    private TextView nextBtn;
    private TextView showHidePasswordToggler;
    /**
     * Starts false, so the first tap on the toggler reveals the password. The flag is flipped
     * after each tap's change is applied.
     */
    private boolean isPasswordVisible;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_student_fragment, container, false);
        // Start with a fresh model, then restore any previously saved staff registration data
        RegistrationTeacherActivity.registrationStaffModel = new RegistrationStaffModel();
        // Skipped while the fragment has no activity, because SharedPreferenceManager needs one.
        // onActivityCreated runs the same restore afterwards.
        if (getActivity() != null) setIfRegistrationDataExist();
        
        usernameEdit = view.findViewById(R.id.username_edit);
        passwordEdit = view.findViewById(R.id.password_edit);
        nextBtn = view.findViewById(R.id.next_btn);
        showHidePasswordToggler = view.findViewById(R.id.showHidePasswordToggler);
        
        nextBtn.setOnClickListener(v -> {
            // Both fields must be non-empty before the server is contacted. Otherwise only the
            // toast in the else branch is shown.
            if (usernameEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0) {
                ServerApi.Auth.checkLogin(getActivity(), usernameEdit.getText().toString(), passwordEdit.getText().toString(), new ServerApi.OnFinishedListener<BaseResponse>() {
                    @Override
                    public void onFinishedListener(BaseResponse registerResponse) {
                        // The reply can arrive after the fragment is detached. Without an activity
                        // there is no context for preferences, toasts or navigation, so the result
                        // is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        if (registerResponse.isOk()) {
                            SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
                            RegistrationStaffModel data = sharedPreferenceManager.getRegistrationStaffData();
                            if (data != null) {
                                // Saved data belongs to different credentials: discard it
                                if (!data.userName.equals(usernameEdit.getText().toString()) || !data.password.equals(passwordEdit.getText().toString())) {
                                    sharedPreferenceManager.clearData("staffRegistrationData");
                                    RegistrationTeacherActivity.registrationStaffModel = new RegistrationStaffModel();
                                    
                                }
                            }
                            // These are assigned after the possible reset above, so they land in
                            // whichever model is current. When the saved draft matches the
                            // credentials, its other fields are kept and only these three are
                            // overwritten.
                            RegistrationTeacherActivity.registrationStaffModel.userType = "teacher";
                            RegistrationTeacherActivity.registrationStaffModel.userName = usernameEdit.getText().toString();
                            RegistrationTeacherActivity.registrationStaffModel.password = passwordEdit.getText().toString();
                            ((RegistrationTeacherActivity) getActivity()).getFragment(new TeacherBioDataRegFragment());
                        } else {
                            // A failed check shows the server's own message and stays on this
                            // screen.
                            Toast.makeText(getActivity().getApplicationContext(), registerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity().getApplicationContext(), "Fill all necessary", Toast.LENGTH_SHORT).show();
            }
        });
        
        showHidePasswordToggler.setOnClickListener(v -> {
            if (!isPasswordVisible) {
                showHidePasswordToggler.setText("Hide");
                // HideReturnsTransformationMethod shows the characters in plain text.
                // PasswordTransformationMethod masks them again.
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePasswordToggler.setText("Show");
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            
            isPasswordVisible = !isPasswordVisible;
        });
        return view;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setIfRegistrationDataExist();
    }
    
    /**
     * Replaces the shared model only when a draft exists. With no draft, the model is left as it
     * is, for example the fresh one created in onCreateView.
     */
    private void setIfRegistrationDataExist() {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        RegistrationStaffModel data = sharedPreferenceManager.getRegistrationStaffData();
        if (data != null) RegistrationTeacherActivity.registrationStaffModel = data;
    }
}
