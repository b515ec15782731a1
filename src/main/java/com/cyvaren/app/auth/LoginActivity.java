/*
 * Login screen for parents and teachers. The parent radio button decides the role: checked sends
 * "student" to ServerApi.Auth.login, otherwise "teacher". On success the response and role are
 * stored through SharedPreferenceManager before the matching home screen opens in a fresh task; on
 * failure the server message appears as a toast. The same radio choice also routes the
 * registration link. The screen also has a forgot-password dialog and a show/hide password toggle,
 * and it asks for several permissions when created.
 */
package com.cyvaren.app.auth;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.student.RegistrationStudentActivity;
import com.cyvaren.app.auth.teacher.RegistrationTeacherActivity;
import com.cyvaren.app.parent.timeline.MainActivity;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.teacher.TeacherNotificationActivity;

public class LoginActivity extends AppCompatActivity {
    private TextView registrationBtn;
    private TextView signInBtn;
    private TextView forgotPassword;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private TextView showHidePasswordToggler;
    private RadioButton parentBtn;
    private RadioButton teacherBtn;

    /**
     * True after the toggler has switched the password to plain text; it starts false and flips on
     * each tap.
     */
    private boolean isPasswordVisible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        parentBtn = findViewById(R.id.parent_btn);
        teacherBtn = findViewById(R.id.teacher_btn);
        forgotPassword = findViewById(R.id.forgot_password);
        usernameEdit = findViewById(R.id.username_edit);
        passwordEdit = findViewById(R.id.password_edit);
        registrationBtn = findViewById(R.id.registration_btn);
        TextView schoolName = findViewById(R.id.school_name);
        TextView schoolPlace = findViewById(R.id.school_place);

        schoolName.setText("Example Academy");
        schoolPlace.setText("Sampletown");

        showHidePasswordToggler = findViewById(R.id.showHidePasswordToggler);
        signInBtn = findViewById(R.id.sign_in_btn);
        // The role and both fields are read at tap time, so changes made after the screen opens
        // are used.
        signInBtn.setOnClickListener(clickedView -> {
            if (parentBtn.isChecked()) {
                ServerApi.Auth.login(LoginActivity.this, usernameEdit.getText().toString(), passwordEdit.getText().toString(), "student", response -> {
                    if (response.isOk()) {
                        // User info and role are saved before the next screen starts, so that
                        // screen can read them.
                        SharedPreferenceManager prefsMan = new SharedPreferenceManager(LoginActivity.this);
                        prefsMan.setUserInfo(response);
                        prefsMan.setStudent(true);
                        Intent studentPanel = new Intent(LoginActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the panel
                        // does not return to login.
                        studentPanel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(studentPanel);
                    } else {
                        Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                ServerApi.Auth.login(LoginActivity.this, usernameEdit.getText().toString(), passwordEdit.getText().toString(), "teacher", response -> {
                    if (response.isOk()) {
                        SharedPreferenceManager prefsMan = new SharedPreferenceManager(LoginActivity.this);
                        prefsMan.setUserInfo(response);
                        prefsMan.setStudent(false);
                        // Only the teacher branch stores the class-teacher flag, taken from the
                        // response data.
                        prefsMan.setIsClassteacher(response.getData().is_class_teacher());

                        Intent todayPanel = new Intent(LoginActivity.this, TeacherNotificationActivity.class);
                        todayPanel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(todayPanel);
                    } else {
                        // Failed teacher login: the server's message is shown and the user stays
                        // on this screen.
                        Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }

        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // From API 21 the dialog uses the Material alert theme; older devices get the
                // default builder theme.
                AlertDialog.Builder alert = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        new AlertDialog.Builder(LoginActivity.this, android.R.style.Theme_Material_Dialog_Alert) :
                        new AlertDialog.Builder(LoginActivity.this);

                // The dialog only gives information; Ok has no action of its own and just closes
                // it.
                alert.setMessage("Contact the School!")
                        .setPositiveButton("Ok", (dialog, which) -> {
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
        });
        registrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Uses the same radio choice as sign-in: parent opens student registration,
                // anything else opens teacher registration.
                if (parentBtn.isChecked()) {
                    Intent intent = new Intent(LoginActivity.this, RegistrationStudentActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LoginActivity.this, RegistrationTeacherActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The OR of negations means all six permissions are requested unless a rationale should be
        // shown for every one of them. shouldShowRequestPermissionRationale returns false before
        // the user has ever been asked, so on a first launch the condition holds and all six are
        // requested in one dialog with request code 1.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(
                    this, new String[]{
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA
                    }, 1);
        }
        showHidePasswordToggler.setOnClickListener(clickedView -> {
            // HideReturnsTransformationMethod shows the password as plain text and
            // PasswordTransformationMethod masks it; the label names the action the next tap will
            // take.
            if (!isPasswordVisible) {
                showHidePasswordToggler.setText("Hide");
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePasswordToggler.setText("Show");
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Flipping after the update keeps the flag in step with what is shown, so the next tap
            // reverses it.
            isPasswordVisible = !isPasswordVisible;
        });
    }
}
