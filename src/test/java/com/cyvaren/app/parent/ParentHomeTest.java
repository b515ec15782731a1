/*
 * Tests the parent's home screen, its tabs and the calendar under Robolectric. Each test signs in
 * as the student account and compares what the screens show with the school data behind server.
 * Helpers find a fragment up to two levels under MainActivity's container fragment, lay out lists
 * and read their row texts, read the resource id a background came from, and find showing dialogs
 * by text. Several tests seed records or route common/time before the home screen starts, so the
 * first load fetches the seeded data. The attendance tests choose dates relative to today through
 * DatePickerDialog.
 */
package com.cyvaren.app.parent;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.SplashActivity;
import com.cyvaren.app.parent.calendar.CalendarActivity;
import com.cyvaren.app.parent.menu.MenuActivity;
import com.cyvaren.app.parent.timeline.MainActivity;
import com.cyvaren.app.parent.timeline.tab.AssignmentFragment;
import com.cyvaren.app.parent.timeline.tab.AttendanceFragment;
import com.cyvaren.app.parent.timeline.tab.NotificationFragment;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import schoolserver.Json;
import schoolserver.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParentHomeTest extends ServerBackedTest {

    /**
     * Signs in, then starts MainActivity directly, without the splash screen, for tests that only
     * need the home screen.
     */
    private MainActivity home() {
        signIn("student", "student123", true);
        return start(MainActivity.class, new Intent());
    }

    /**
     * Tab pages may sit one or two levels under the container fragment, so both levels are
     * searched. It returns the first fragment of the type, or null.
     */
    private static Fragment child(Activity a, Class<? extends Fragment> type) {
        Fragment main = ((MainActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment g : f.getChildFragmentManager().getFragments()) if (type.isInstance(g)) return g;
        }
        return null;
    }

    /**
     * Lays the list out at 1080 by 20000 pixels so rows bind. Rows without a holder become empty
     * strings, so indexes stay equal to adapter positions.
     */
    private static List<String> rows(RecyclerView r) {
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(i);
            out.add(h == null ? "" : String.join(" | ", texts(h.itemView)));
        }
        return out;
    }

    /**
     * Gives the resource id the view's background drawable was created from, so bottom items can
     * be compared against nav_on and nav_off.
     */
    private static int drawableOf(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Joins every text under the dialog's decor view with newlines, for substring checks.
     */
    private static String dialogText(Dialog d) {
        return String.join("\n", texts(d.getWindow().getDecorView()));
    }

    private static Dialog shownDialogWith(String text) {
        // Returns the first still-showing dialog whose text contains the given text, or null, so
        // it can be polled.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && dialogText(d).contains(text)) return d;
        return null;
    }

    /** Sign-in lands on the home screen with one fragment, the home item marked, the school's header,
     *  the device registered, the one-time tour, the offline banner and the bottom menu. */
    @Test
    public void shellAndHomeHeader() {
        signIn("student", "student123", true);
        Activity splash = start(SplashActivity.class, new Intent());
        // The splash starts the home screen asynchronously, so this polls until a start is
        // recorded.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity home = (MainActivity) next(splash);

        // One fragment and an empty back stack: the home screen opens without stacked pages.
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(R.drawable.nav_on, drawableOf(home.findViewById(R.id.activity_container)));
        assertEquals(R.drawable.nav_off, drawableOf(home.findViewById(R.id.artists_container)));
        assertEquals(R.drawable.nav_off, drawableOf(home.findViewById(R.id.invite_container)));

        // The school's name and address arrive from the server, so the header is polled before it
        // is checked.
        waitUntil(() -> "Greenfield Model College".equals(((TextView) home.findViewById(R.id.textView8)).getText().toString()));
        assertEquals("12 Unity Road, Ikeja, Lagos", ((TextView) home.findViewById(R.id.class_field)).getText().toString());
        String session = Json.str(server.getSchool().currentSession(), "session");
        waitUntil(() -> ((TextView) home.findViewById(R.id.sessonsdatatext)).getText().toString().contains(session));
        assertTrue(((TextView) home.findViewById(R.id.sessonstatustext)).getText().length() > 0);
        // The device's FCM token must be stored in the school's devices list against user 101, the
        // signed-in student.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitUntil(() -> Json.find(server.getSchool().list("devices"), "fcm_token", token) != null);
        assertEquals(101, Json.i(Json.find(server.getSchool().list("devices"), "fcm_token", token), "user_id", 0));

        // the tour: three bottom items, then the three tabs; each once
        List<String> steps = new ArrayList<>();
        // The tour has six steps, each the latest dialog. Clicking the first child of its content
        // advances it, and idling lets the next step appear.
        for (int i = 0; i < 6; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            steps.add(dialogText(d));
            ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(steps.get(0), steps.get(0).contains("school announcements"));
        assertTrue(steps.get(2), steps.get(2).contains("school calendar"));
        // After the sixth click the last dialog is gone, so the tour ends after its six steps.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // offline banner
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast must show the offline banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativelayout_connection).getVisibility());

        home.findViewById(R.id.activity_container).performClick();
        // Tapping the home item while on home starts nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.invite_container).performClick();
        Intent cal = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), cal.getComponent().getClassName());
        // The calendar is opened with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((cal.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        home.findViewById(R.id.artists_container).performClick();
        Activity menu = next(home);
        assertTrue(menu instanceof MenuActivity);
        assertEquals(R.drawable.nav_on, drawableOf(menu.findViewById(R.id.artists_container)));
        assertEquals(R.drawable.nav_off, drawableOf(menu.findViewById(R.id.activity_container)));
    }

    /** A device clock off the school server's by 1 day 5 hours shows the mismatch dialog (hours after whole days kept). */
    @Test
    public void deviceClockMismatch() {
        // gap is (29 × 3600 + 30) × 1000 = 104430000 ms, that is 29 hours 30 seconds. The routed
        // server time lags the device by that much.
        long gap = (29 * 3600 + 30) * 1000L;
        server.getRouter().open("common/time", c -> System.currentTimeMillis() - gap);
        home();
        waitUntil(() -> shownDialogWith("Your device clock is off world clock by 29 hour") != null);
        // -(29 × 3600 + 5) × 1000 ms gives "29 hour,5 seconds": no sign shown, hours not folded
        // into days, and no min part when minutes are zero. 3725000 ms is 3725 s, which gives 1
        // hour, 2 min, 5 seconds.
        assertEquals("29 hour,5 seconds", BaseActivity.getDelayTimeString(-(29 * 3600 + 5) * 1000L));
        assertEquals("1 hour,2 min,5 seconds", BaseActivity.getDelayTimeString(3725000));
    }

    /** The school's notices, newest first; a tap shows the whole notice; an image opens full screen, a PDF downloads and opens. */
    @Test
    public void notifications() throws Exception {
        School school = server.getSchool();
        // Seeds three notices: one for student 101 with an image, one with target 0 carrying a
        // PDF, and one for student 102 that must not be listed.
        school.notify(101, school.user(3), "Pictures of the excursion", "The class went to the museum.", "/files/excursion.png");
        JsonObject pdf = school.notify(0, null, "Term calendar", "The calendar for the term is attached.", "/files/term-calendar.pdf");
        // The leading year text of the PDF notice's sent_at is replaced with 2999, so newest-first
        // order puts it at row 0.
        pdf.addProperty("sent_at", School.now().replace(School.now().substring(0, 4), "2999"));
        school.notify(102, null, "For Amaka only", "Not for this parent.", "");
        MainActivity home = home();
        NotificationFragment page = (NotificationFragment) child(home, NotificationFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).contains("Term calendar"));
        assertTrue(rows.get(1), rows.get(1).contains("Pictures of the excursion"));
        assertFalse(String.join("\n", rows).contains("For Amaka only"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(shownDialogWith("The class went to the museum."));

        // Tapping the image attachment adds a child fragment tagged ViewImage to the notification
        // page.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.notificationAttachment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("ViewImage"));

        // The expected download path keeps the attachment's file name and appends ".pdf" under
        // School App/Attachments.
        File file = new File(Environment.getExternalStorageDirectory() + "/School App/Attachments/term-calendar.pdf.pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setData(FileProvider.getUriForFile(home, "com.cyvaren.fctgsszuba.provider", file));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.Pdf";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(view, viewer);
        // Row 0 is the PDF notice. Its attachment tap downloads the file and then starts the
        // registered viewer.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notificationAttachment).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(view.getData(), opened.getData());
        assertTrue(file.length() > 0);
    }

    /** The assignments of the student's class, newest first, ten a page and the rest on scroll; a tap shows the text. */
    @Test
    public void assignments() {
        MainActivity home = home();
        home.findViewById(R.id.assigment_tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AssignmentFragment page = (AssignmentFragment) child(home, AssignmentFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recycler);
        // The first page holds ten rows. Scrolling to row 9 loads the remaining two, for twelve in
        // all.
        waitUntil(() -> list.getAdapter().getItemCount() >= 10);
        List<String> first = rows(list);
        assertTrue(first.get(0), first.get(0).contains("Mathematics - Mr. John Adeyemi"));
        assertTrue(first.get(0), first.get(0).contains("Solve exercise 3.2"));
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        List<String> all = rows(list);
        assertTrue(all.get(11), all.get(11).contains("Prepare a short talk on road safety."));
        // An assignment for another arm of the class must not reach this student's list.
        assertFalse(String.join("\n", all).contains("JSS 1 B only"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(shownDialogWith("Write a composition of 300 words"));
    }

    /**
     * Sets the latest DatePickerDialog to the given day, confirms it, and idles so the filter
     * shows the chosen date.
     */
    private static void pickDate(Date d) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Today's date moved back n days, keeping the current time of day.
     */
    private static Date daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return c.getTime();
    }

    /** Class and gate attendance from what the teacher and the gate saved, filtered by dates; the filter's checks. */
    @Test
    public void attendance() {
        // Page 2 of the home pager holds the attendance tabs.
        MainActivity home = home();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AttendanceFragment classTab = (AttendanceFragment) child(home, AttendanceFragment.class);
        RecyclerView list = classTab.getView().findViewById(R.id.recycler_view);
        // Three class records come from the school data before any filter is set.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).contains("Present") && rows.get(0).contains(ymd.format(daysAgo(1)) + " 08:00 AM"));
        assertTrue(rows.get(1), rows.get(1).contains("Absent") && rows.get(1).contains("Class Attendance"));

        classTab.getView().findViewById(R.id.check_attendance_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View filter = popup.getContentView();
        filter.findViewById(R.id.term_container).performClick();
        // Choosing a term before a session is refused with a toast.
        assertEquals("Choose Session", ShadowToast.getTextOfLatestToast());

        filter.findViewById(R.id.start_date_container).performClick();
        pickDate(daysAgo(1));
        filter.findViewById(R.id.to_date_container).performClick();
        pickDate(daysAgo(2));
        filter.findViewById(R.id.attendance_btn).performClick();
        // A start date one day after the end date is refused with a dialog, and no load is made.
        assertNotNull(shownDialogWith("Start date can not exceed end date."));

        classTab.getView().findViewById(R.id.check_attendance_btn).performClick();
        filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.start_date_container).performClick();
        pickDate(daysAgo(2));
        filter.findViewById(R.id.to_date_container).performClick();
        pickDate(daysAgo(1));
        filter.findViewById(R.id.attendance_btn).performClick();
        // From two days ago to one day ago, two of the three records remain.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        classTab.getView().findViewById(R.id.check_attendance_btn).performClick();
        filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.start_date_container).performClick();
        // A range from 30 to 20 days ago matches nothing: a toast appears and the list is emptied.
        pickDate(daysAgo(30));
        filter.findViewById(R.id.to_date_container).performClick();
        pickDate(daysAgo(20));
        filter.findViewById(R.id.attendance_btn).performClick();
        waitUntil(() -> "No Records Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());

        // the gate tab: clock-in and clock-out saved by security
        ViewPager tabs = home.findViewById(R.id.tabAttendancePager);
        tabs.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView gateList = null;
        // The gate page is classTab's sibling under the same parent fragment; the last non-class
        // fragment found is taken.
        for (Fragment f : classTab.getParentFragment().getChildFragmentManager().getFragments()) {
            if (f != classTab) gateList = f.getView().findViewById(R.id.recycler_view);
        }
        // Copied into an effectively final local so the lambda below can use it.
        RecyclerView g = gateList;
        waitUntil(() -> g.getAdapter().getItemCount() == 4);
        List<String> gateRows = rows(g);
        assertTrue(gateRows.get(0), gateRows.get(0).contains("Clock-out") && gateRows.get(0).contains("Gate Attendance"));
    }

    /**
     * Taps the child view at that index. This matches the adapter position only while the list
     * shows from its first row.
     */
    private static void tapRow(RecyclerView list, int position) {
        fingerTap(list, list.getChildAt(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The latest popup's list is laid out at 600 by 2000 pixels so its choice rows exist and can
     * be tapped.
     */
    private static RecyclerView choices() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return list;
    }

    /** The session and term filter; a term chosen under one session is dropped when another session is chosen. */
    @Test
    public void attendanceBySessionAndTerm() {
        // A record in session 2, term 4, dated 2000-01-03. The last step shows that filtering by
        // the second session alone lists it.
        server.getSchool().add("attendance", Json.obj("student_id", 101, "status", "present", "date", "2000-01-03", "time", "07:59 AM",
                "session_id", 2, "term_id", 4));
        MainActivity home = home();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AttendanceFragment classTab = (AttendanceFragment) child(home, AttendanceFragment.class);
        RecyclerView list = classTab.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);

        classTab.getView().findViewById(R.id.check_attendance_btn).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.session_container).performClick();
        // The session list opens a new popup, so the wait lasts until the latest popup differs
        // from the filter.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() != filter);
        tapRow(choices(), 0); // the first session
        filter.findViewById(R.id.term_container).performClick();
        tapRow(choices(), 2); // its third term
        assertEquals("Third Term", ((TextView) filter.findViewById(R.id.term_name)).getText().toString());
        filter.findViewById(R.id.session_container).performClick();
        // The session popup has two rows while the term popup had three, which tells when the
        // session list is back.
        waitUntil(() -> choices().getChildCount() == 2); // the session list again (the term list had three)
        // Changing the session resets the chosen term to "Select", so a term from one session is
        // not sent with another.
        tapRow(choices(), 1); // the second session: the term is cleared
        assertEquals("Select", ((TextView) filter.findViewById(R.id.term_name)).getText().toString());
        filter.findViewById(R.id.attendance_btn).performClick();
        waitUntil(() -> rows(list).size() > 0 && String.join("\n", rows(list)).contains("2000-01-03 07:59 AM"));
    }

    /** The calendar from the bottom menu: events, the month grid and its months, a day's events, the toggle. */
    @Test
    public void calendar() {
        // Seeds an event for today and one running from the last day of the previous year until
        // today; both must appear for today's cell.
        server.getSchool().add("calendar_events", Json.obj("title", "Parents' forum", "start_date", School.today(), "end_date", School.today()));
        // and one running since the last day of the previous year
        String newYearsEve = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-12-31";
        server.getSchool().add("calendar_events", Json.obj("title", "Harmattan break", "start_date", newYearsEve, "end_date", School.today()));
        MainActivity home = home();
        home.findViewById(R.id.invite_container).performClick();
        Activity cal = next(home);
        RecyclerView list = cal.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == server.getSchool().list("calendar_events").size());
        // Only the first ten characters of the title are compared, taken from the first event
        // after sorting the school's events by start_date.
        JsonObject first = Json.objs(Json.sorted(server.getSchool().list("calendar_events"), "start_date", false)).get(0);
        assertTrue(rows(list).get(0).contains(Json.str(first, "title").substring(0, 10)));

        TextView month = cal.findViewById(R.id.calendar_date_display);
        String now = month.getText().toString();
        // Moving to the next month changes the heading, and go_to_current_day must bring back the
        // original text.
        cal.findViewById(R.id.calendar_next_button).performClick();
        waitUntil(() -> !month.getText().toString().equals(now));
        cal.findViewById(R.id.go_to_current_day).performClick();
        waitUntil(() -> month.getText().toString().equals(now));

        // today's day cell opens the day's events (one added today by the school)
        GridView grid = cal.findViewById(R.id.calendar_grid);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Finds the cell for today's day number. Its column in the week (index modulo 7) picks the
        // header text, which must be today's weekday.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (today.equals(((TextView) grid.getChildAt(i).findViewById(R.id.title3)).getText().toString())) {
                // the header names the weekday of today's column
                TextView weekday = (TextView) ((ViewGroup) cal.findViewById(R.id.calendar_header)).getChildAt(i % 7);
                assertEquals(new SimpleDateFormat("EEE").format(new Date()), weekday.getText().toString());
                grid.performItemClick(grid.getChildAt(i), i, i);
                break;
            }
        }
        // The day dialog is found by today's date in EEE dd MMM yyyy form. It lists both events,
        // including the one that began the previous year.
        Dialog day = shownDialogWith(new SimpleDateFormat("EEE dd MMM yyyy").format(new Date()));
        assertNotNull(day);
        assertTrue(rows(day.findViewById(R.id.events)).contains("Parents' forum"));
        assertTrue(rows(day.findViewById(R.id.events)).contains("Harmattan break"));

        // Each tap on expand_image toggles the month view between GONE and VISIBLE.
        cal.findViewById(R.id.expand_image).performClick();
        assertEquals(View.GONE, cal.findViewById(R.id.calendar_view).getVisibility());
        cal.findViewById(R.id.expand_image).performClick();
        assertEquals(View.VISIBLE, cal.findViewById(R.id.calendar_view).getVisibility());
    }
}
