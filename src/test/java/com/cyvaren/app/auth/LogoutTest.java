/*
 * Signs users out through each screen's logout icon and its yes/no popup. It checks that login is
 * reached, that the logged-in flag is cleared and that the server no longer resolves the old
 * token. open moves from a home to its calendar through a bottom-menu item before logging out.
 * nextName, which the other auth tests also use, finds the next started screen and discards
 * intents that have no component.
 */
package com.cyvaren.app.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.timeline.MainActivity;
import com.cyvaren.app.teacher.TeacherNotificationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-out from the homes and calendars of both sides, and a refused token sending the user to login. */
public class LogoutTest extends ServerBackedTest {

    private static SharedPreferenceManager prefs() {
        return new SharedPreferenceManager(RuntimeEnvironment.getApplication());
    }

    /** Taps the screen's logout icon, then "yes" in the popup; returns the screen it reached. */
    private static Activity logOutFrom(Activity screen) {
        screen.findViewById(R.id.logout).performClick();
        // The confirmation is read as the most recent popup recorded by the application shadow, so
        // no other popup may open between the tap and this lookup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.yes_field).performClick();
        // The switch to login can come after asynchronous work, so the test polls until the login
        // intent is queued instead of checking once.
        waitUntil(() -> LoginActivity.class.getName().equals(nextName(screen)));
        return next(screen);
    }

    /** The class of the next screen the activity started, passing over permission requests. */
    public static String nextName(Activity screen) {
        Intent intent;
        // Each intent with no component is removed from the queue. The loop stops at the first
        // intent that names a class, or when the queue is empty, in which case the method returns
        // null.
        while ((intent = shadowOf(screen).peekNextStartedActivity()) != null && intent.getComponent() == null) {
            shadowOf(screen).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The screen the bottom-menu item opens. */
    private static Activity open(Activity from, int item) {
        from.findViewById(item).performClick();
        // The result is ignored; the call only clears component-less intents ahead of the
        // calendar's, so that next reaches the calendar.
        nextName(from);
        return next(from);
    }

    private void checkSignedOut(String token) {
        assertFalse(prefs().isLoggedIn());
        // A null user for the old token shows the server dropped the session as well as the app's
        // preferences.
        assertNull(server.getSchool().userByToken(token));
    }

    @Test
    public void parentLogsOutFromHomeAndFromCalendar() {
        String token = signIn("student", "student123", true).getData().getApiToken();
        Activity home = start(MainActivity.class, new Intent());
        assertEquals(LoginActivity.class, logOutFrom(home).getClass());
        checkSignedOut(token);

        token = signIn("student", "student123", true).getData().getApiToken();
        // A fresh sign-in is needed because the first logout cleared both the stored session and
        // the server's token.
        Activity calendar = open(start(MainActivity.class, new Intent()), R.id.invite_container);
        assertEquals(LoginActivity.class, logOutFrom(calendar).getClass());
        checkSignedOut(token);
    }

    @Test
    public void teacherLogsOutFromHomeAndFromCalendar() {
        String token = signIn("teacher", "teacher123", false).getData().getApiToken();
        Activity home = start(TeacherNotificationActivity.class, new Intent());
        assertEquals(LoginActivity.class, logOutFrom(home).getClass());
        checkSignedOut(token);

        token = signIn("teacher", "teacher123", false).getData().getApiToken();
        Activity calendar = open(start(TeacherNotificationActivity.class, new Intent()), R.id.invite_container);
        assertEquals(LoginActivity.class, logOutFrom(calendar).getClass());
        checkSignedOut(token);
    }

    @Test
    public void aTokenTheServerForgotSendsTheUserToLogin() {
        String token = signIn("student", "student123", true).getData().getApiToken();
        // Only the server forgets the token, and the app's stored session stays as it was. The
        // server's refusal is therefore the only thing that can send the home screen to login and
        // clear the flag.
        server.getSchool().forgetToken(token);

        Activity home = start(MainActivity.class, new Intent());
        waitUntil(() -> LoginActivity.class.getName().equals(nextName(home)));
        assertFalse(prefs().isLoggedIn());
    }
}
