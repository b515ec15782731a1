/*
 * Tests the teacher app's shell: the bottom navigation between home, menu and calendar, the
 * offline banner, the class-teacher flag, the one-time tour and the clock-mismatch dialog. Each
 * test signs in through ServerBackedTest, starts real activities and polls shared state with
 * waitUntil. Dialogs from other tests' screens can still be showing, so the helpers shown and
 * ownerOf filter them by text and by owning activity. The static helpers message, allText and
 * fragment are also used by the other teacher tests.
 */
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher shell (bottom menu, banners, tour, clock check, class-teacher flag). */
public class TeacherShellTest extends ServerBackedTest {

    @Test
    public void teacherLandsOnHomeAndMovesThroughTheBottomMenu() {
        signIn("teacher", "teacher123", false);
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceManager prefs = new SharedPreferenceManager(context);
        // Clears the flag first, so the later wait shows that the home screen sets it from the
        // server's data.
        prefs.setIsClassteacher(false);

        TeacherNotificationActivity home = start(TeacherNotificationActivity.class, new Intent());
        // Builds the header text as the session value, then " Session, ", then the term value,
        // taken from the server's current session and term.
        String term = Json.str(server.getSchool().currentSession(), "session") + " Session, "
                + Json.str(server.getSchool().currentTerm(), "term");
        waitUntil(() -> allText(home).contains(term) && prefs.isClassTeacher());
        // the first fragment is shown once, with nothing on the back stack
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(home.findViewById(R.id.notif_container).isSelected());
        assertFalse(home.findViewById(R.id.artists_container).isSelected());

        home.findViewById(R.id.artists_container).performClick();
        // peek leaves the intent in place for next() to start the menu.
        Intent toMenu = shadowOf(home).peekNextStartedActivity();
        assertTrue((toMenu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainTeacherActivity menu = (MainTeacherActivity) next(home);
        assertTrue(menu.findViewById(R.id.artists_container).isSelected());
        // tapping the current item starts nothing
        menu.findViewById(R.id.artists_container).performClick();
        // No intent at all: tapping the selected item starts nothing.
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
        // Removing the active network and sending the connectivity broadcast is what makes the
        // banner appear.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void classTeacherFlagComesFromTheSchoolData() {
        signIn("subject", "subject123", false);
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        // Starting from true, the wait passes only once the screen overwrites the flag with the
        // server's value for this user.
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
            waitUntil(() -> shown(step) != null);
            Dialog d = shown(step);
            ((android.view.ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
        waitUntil(() -> shown("Track Class & Gate Attendance History") == null);

        start(TeacherNotificationActivity.class, new Intent());
        // Idling the main looper runs any posted work. If the tour were going to show again, its
        // first step would be on screen by now.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shown("you can view school announcements"));
    }

    @Test
    public void deviceClockFarFromTheServersShowsTheMismatchDialog() {
        signIn("teacher", "teacher123", false);
        // Makes the time endpoint answer with a clock two hours ahead of the test machine.
        server.getRouter().open("common/time", c -> System.currentTimeMillis() + 2 * 3600_000L);
        ActivityController<TeacherNotificationActivity> first = Robolectric.buildActivity(TeacherNotificationActivity.class).setup();
        // the server is two hours ahead: the app learns the gap when it comes to the foreground
        com.cyvaren.app.CyvaRenApp app = (com.cyvaren.app.CyvaRenApp) RuntimeEnvironment.getApplication();
        waitUntil(app::isTimeGapExist);
        // The stored gap comes out near minus two hours, so adding two hours must leave less than
        // a minute.
        assertTrue(Math.abs(app.getTimeDiffInMili() + 2 * 3600_000L) < 60_000L);
        // the home screen then shows the dialog (checked on a home screen opened now, as the bus event that also
        // shows it can be cut short by screens other tests left subscribed to the process-wide bus)
        ActivityController<TeacherNotificationActivity> home = Robolectric.buildActivity(TeacherNotificationActivity.class).setup();
        Dialog dialog = null;
        // Keeps the showing mismatch dialog whose owning activity is the new home screen. If none
        // is found, dialog stays null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ownerOf(d) == home.get() && allText(d).contains("Device Clock Mismatch")) {
                dialog = d;
            }
        }
        // two hours, give or take the round trip
        assertTrue(message(dialog), message(dialog).matches("(?s)Your device clock is off world clock by (2 hour|1 hour,59 min)(,\\d+ seconds)?\n.*"));
        // Destroys both screens so they do not stay alive and show dialogs in later tests.
        home.pause().stop().destroy();
        first.pause().stop().destroy();
    }

    /** A dialog on screen showing the text (other tests' screens may show theirs too). */
    static Dialog shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches on the dialog's whole window text or its message view, and returns the first
            // showing dialog that fits.
            if (d.isShowing() && (allText(d).contains(text) || message(d).contains(text))) {
                return d;
            }
        }
        return null;
    }

    private static android.app.Activity ownerOf(Dialog d) {
        Context c = d.getContext();
        // Unwraps ContextWrapper layers until it reaches an activity. It returns null when the
        // chain ends without one.
        while (c instanceof android.content.ContextWrapper && !(c instanceof android.app.Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof android.app.Activity ? (android.app.Activity) c : null;
    }

    public static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Gives an empty string when there is no message view, so callers can call contains
        // without a null check.
        return message == null ? "" : message.getText().toString();
    }

    public static String allText(Dialog dialog) {
        // Collects every text under the dialog's decor view, one per line.
        return String.join("\n", texts(dialog.getWindow().getDecorView()));
    }

    /** The first fragment of the type anywhere in the activity (child fragments too). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth-first in fragment-manager order. Child managers are searched only for
     * fragments that are added, and the first match wins.
     */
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
        // Null when no fragment of the type is found at any depth.
        return null;
    }
}
