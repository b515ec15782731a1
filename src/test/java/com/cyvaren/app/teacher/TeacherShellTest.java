package com.cyvaren.app.teacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.teacher.calendar.CalendarTeacherActivity;
import com.cyvaren.app.teacher.menu.MainTeacherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the teacher shell (bottom menu, banners, tour, clock check, class-teacher flag). */
public class TeacherShellTest extends ServerBackedTest {

    @Test
    public void teacherLandsOnHomeAndMovesThroughTheBottomMenu() {
        signIn("teacher", "teacher123", false);
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceManager prefs = new SharedPreferenceManager(context);
        prefs.setIsClassteacher(false);

        TeacherNotificationActivity home = start(TeacherNotificationActivity.class, new Intent());
        String term = Json.str(server.getSchool().currentSession(), "session") + " Session, "
                + Json.str(server.getSchool().currentTerm(), "term");
        waitUntil(() -> allText(home).contains(term) && prefs.isClassTeacher());
        // the first fragment is shown once, with nothing on the back stack
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(home.findViewById(R.id.notif_container).isSelected());
        assertFalse(home.findViewById(R.id.artists_container).isSelected());

        home.findViewById(R.id.artists_container).performClick();
        Intent toMenu = shadowOf(home).peekNextStartedActivity();
        assertTrue((toMenu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainTeacherActivity menu = (MainTeacherActivity) next(home);
        assertTrue(menu.findViewById(R.id.artists_container).isSelected());
        // tapping the current item starts nothing
        menu.findViewById(R.id.artists_container).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.findViewById(R.id.invite_container).performClick();
        CalendarTeacherActivity calendar = (CalendarTeacherActivity) next(menu);
        assertTrue(calendar.findViewById(R.id.invite_container).isSelected());
        calendar.findViewById(R.id.invite_container).performClick();
        assertNull(shadowOf(calendar).getNextStartedActivity());
        calendar.findViewById(R.id.notif_container).performClick();
        assertEquals(TeacherNotificationActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());

        // offline banner follows the connection
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        View banner = calendar.findViewById(R.id.relativelayout_connection);
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void classTeacherFlagComesFromTheSchoolData() {
        signIn("subject", "subject123", false);
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.setIsClassteacher(true);
        TeacherNotificationActivity home = start(TeacherNotificationActivity.class, new Intent());
        waitUntil(() -> !prefs.isClassTeacher());
    }

    @Test
    public void tourShowsOnceOnTheHomeScreen() {
        signIn("teacher", "teacher123", false);
        TeacherNotificationActivity home = start(TeacherNotificationActivity.class, new Intent());
        String[] steps = {"you can view school announcements", "The menu page", "Check the school calendar",
                "Read announcements sent by the school.", "Track Class & Gate Attendance History"};
        for (String step : steps) {
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && allText(ShadowDialog.getLatestDialog()).contains(step));
            Dialog d = ShadowDialog.getLatestDialog();
            ((android.view.ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.reset();
        start(TeacherNotificationActivity.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deviceClockFarFromTheServersShowsTheMismatchDialog() {
        signIn("teacher", "teacher123", false);
        server.getRouter().open("common/time", c -> System.currentTimeMillis() + 2 * 3600_000L);
        ActivityController<TeacherNotificationActivity> home = Robolectric.buildActivity(TeacherNotificationActivity.class).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && allText(ShadowAlertDialog.getLatestDialog()).contains("Device Clock Mismatch"));
        // the server is two hours ahead (less the round trip)
        assertTrue(message(ShadowAlertDialog.getLatestDialog()).startsWith("Your device clock is off world clock by 1 hour,59 min,"));
        home.pause().stop().destroy();
    }

    public static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    public static String allText(Dialog dialog) {
        return String.join("\n", texts(dialog.getWindow().getDecorView()));
    }

    /** The first fragment of the type anywhere in the activity (child fragments too). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        List<Fragment> list = fm.getFragments();
        for (Fragment f : list) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T t = find(f.getChildFragmentManager(), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
