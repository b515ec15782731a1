/*
 * Drives the login screen through its own views and checks what each action leads to. signIn ticks
 * the parent or teacher radio button, fills the username and password and taps sign in. The tests
 * then wait for a started screen or a toast, and check the screen reached, the stored preferences
 * and which server user owns the saved token. The last test covers the password show/hide toggle,
 * the forgot-password dialog, the permissions requested at start and where the registration button
 * leads for each role.
 */
package com.cyvaren.app.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.student.RegistrationStudentActivity;
import com.cyvaren.app.auth.teacher.RegistrationTeacherActivity;
import com.cyvaren.app.parent.timeline.MainActivity;
import com.cyvaren.app.teacher.TeacherNotificationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and the other parts of the login screen. */
public class LoginActivityTest extends ServerBackedTest {

    private LoginActivity login() {
        return start(LoginActivity.class, new Intent());
    }

    /**
     * The parent flag only decides which radio button is checked. The fields are filled before the
     * click so that the click handler reads these values.
     */
    private static void signIn(Activity login, boolean parent, String user, String pass) {
        ((RadioButton) login.findViewById(parent ? R.id.parent_btn : R.id.teacher_btn)).setChecked(true);
        ((EditText) login.findViewById(R.id.username_edit)).setText(user);
        ((EditText) login.findViewById(R.id.password_edit)).setText(pass);
        login.findViewById(R.id.sign_in_btn).performClick();
    }

    /**
     * A new manager over the application context is made on each call, so each assertion reads the
     * preferences as stored at that moment.
     */
    private static SharedPreferenceManager prefs() {
        return new SharedPreferenceManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parentSignsInAndReachesTheParentHome() {
        LoginActivity login = login();
        signIn(login, true, "student", "student123");
        // nextName passes over intents with no component, such as permission requests, so the wait
        // ends only when a real screen has been started.
        waitUntil(() -> LogoutTest.nextName(login) != null);

        assertEquals(MainActivity.class, next(login).getClass());
        assertTrue(prefs().isLoggedIn());
        assertTrue(prefs().isStudent());
        // The seeded parent account has id 101 on the server. Resolving the stored token to that
        // user shows the preference holds the token the server actually issued.
        assertEquals(101, server.getSchool().userByToken(prefs().getAccessToken()).id());
    }

    @Test
    public void teacherSignsInAndReachesTheTeacherHome() {
        LoginActivity login = login();
        signIn(login, false, "teacher", "teacher123");
        waitUntil(() -> LogoutTest.nextName(login) != null);

        assertEquals(TeacherNotificationActivity.class, next(login).getClass());
        assertFalse(prefs().isStudent());
        assertTrue(prefs().isClassTeacher());
        assertEquals("teacher", server.getSchool().userByToken(prefs().getAccessToken()).username());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = login();
        signIn(login, true, "student", "nope");
        // A refused sign-in reports through a toast and starts no screen, so the test waits for
        // the first toast text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().isLoggedIn());
        // Null means no screen was started apart from permission requests, so the user stays on
        // login.
        assertEquals(null, LogoutTest.nextName(login));
    }

    @Test
    public void passwordToggleForgotPasswordPermissionsAndRegistration() {
        LoginActivity login = login();
        EditText password = login.findViewById(R.id.password_edit);
        TextView toggle = login.findViewById(R.id.showHidePasswordToggler);
        toggle.performClick();
        assertEquals("Hide", toggle.getText().toString());
        // The first tap shows the password by removing the PasswordTransformationMethod, and the
        // second tap restores it along with the "Show" label.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        toggle.performClick();
        assertEquals("Show", toggle.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        login.findViewById(R.id.forgot_password).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Contact the School!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // containsAll lets the request include more permissions than these three.
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)));

        ((RadioButton) login.findViewById(R.id.parent_btn)).setChecked(true);
        login.findViewById(R.id.registration_btn).performClick();
        assertEquals(RegistrationStudentActivity.class.getName(), LogoutTest.nextName(login));
        // This removes the first registration intent from the queue, so nextName reads the one
        // from the second tap and not the old one.
        shadowOf(login).getNextStartedActivity();
        ((RadioButton) login.findViewById(R.id.teacher_btn)).setChecked(true);
        login.findViewById(R.id.registration_btn).performClick();
        assertEquals(RegistrationTeacherActivity.class.getName(), LogoutTest.nextName(login));
    }
}
