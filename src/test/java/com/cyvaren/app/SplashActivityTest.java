/*
 * Checks where the splash screen sends the user for each stored session: no one signed in, a
 * parent, or a teacher. Each test may first sign in through the inherited signIn helper, then
 * compares the class of the screen the splash starts.
 */
package com.cyvaren.app;

import android.app.Activity;
import android.content.Intent;

import com.cyvaren.app.auth.LoginActivity;
import com.cyvaren.app.parent.timeline.MainActivity;
import com.cyvaren.app.teacher.TeacherNotificationActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: SplashActivity routes by the stored session once its delay is over. */
public class SplashActivityTest extends ServerBackedTest {

    /**
     * The wait is needed because the splash starts its next screen only after a delay, so reading
     * the started activity at once would find none.
     */
    private Activity reachedFromSplash() {
        Activity splash = start(SplashActivity.class, new Intent());
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash);
    }

    @Test
    public void noOneSignedInReachesLogin() {
        assertEquals(LoginActivity.class, reachedFromSplash().getClass());
    }

    @Test
    public void signedInParentReachesTheParentHome() {
        signIn("student", "student123", true);
        assertEquals(MainActivity.class, reachedFromSplash().getClass());
    }

    @Test
    public void signedInTeacherReachesTheTeacherHome() {
        signIn("teacher", "teacher123", false);
        assertEquals(TeacherNotificationActivity.class, reachedFromSplash().getClass());
    }
}
