/*
 * Exercises the attendance screen reached from the teacher menu against a local SchoolServer:
 * staff clock-in, clock-out and absence with a faked location, the class register tab, offline
 * saving with later sending by WorkManager, and the absent-notes tab. openAttendance sets the
 * location state, opens the screen and advances the main looper so the location report arrives.
 * Tests then click views and assert on dialogs, toasts and the server School's lists. Offline
 * tests call goOffline, then serverBack, then networkBack in that order; serverBack replaces the
 * server field, so later checks read the School it returns.
 */
package com.cyvaren.app.teacher.menu.item.attendance;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.teacher.menu.MainTeacherActivity;
import com.cyvaren.app.teacher.menu.item.attendance.tabs.AbsentFragment;
import com.cyvaren.app.teacher.menu.item.attendance.tabs.StudentAttendanceFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import schoolserver.Json;
import schoolserver.School;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-6: staff attendance, student class attendance and absent notes, on the attendance screen reached from the menu. */
public class AttendanceTest extends ServerBackedTest {

    /**
     * The test application context: location, connectivity, preferences and the direct ServerApi
     * calls all go through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void staffClocksInAndOutFromWhereTheyAre() {
        signIn("teacher", "teacher123", false);
        // These coordinates become the system's last known network fix, and the saved record later
        // holds them as strings.
        AttendanceStuffActivity screen = openAttendance(6.6018, 3.3515);
        assertTrue(allText(screen).contains("John Adeyemi"));

        screen.findViewById(R.id.send_attendance).performClick();
        waitForDialog("You have successfully clocked-in");
        // Records are filtered by user_id; 3 is the signed-in teacher's id, as the user_id
        // assertion below confirms, so seed records of other staff are left out.
        List<com.google.gson.JsonObject> saved = staffAttendance(server.getSchool(), 3);
        assertEquals(1, saved.size());
        assertEquals("clock-in", Json.str(saved.get(0), "status"));
        assertEquals("6.6018", Json.str(saved.get(0), "latitude"));
        assertEquals("3.3515", Json.str(saved.get(0), "longitude"));
        assertEquals(3, Json.i(saved.get(0), "user_id", 0));

        // Selecting clock_out before sending changes the status that the same send button submits.
        screen.findViewById(R.id.clock_out).performClick();
        screen.findViewById(R.id.send_attendance).performClick();
        waitForDialog("You have successfully clocked out");
        // back to clock-in: a second clock-in the same day is refused by the server
        assertTrue(screen.findViewById(R.id.clock_in).isSelected());
        screen.findViewById(R.id.send_attendance).performClick();
        // The refusal embeds the time stored with the first clock-in, so the expected text is
        // built from the saved record.
        waitForDialog("You already clocked in at " + Json.str(saved.get(0), "time"));
        assertEquals("Error", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void absentNeedsAReasonAndNoLocationIsRefused() {
        signIn("subject", "subject123", false);
        // Choosing absent opens a reason dialog instead of sending straight away.
        AttendanceStuffActivity screen = openAttendance(6.6, 3.35);
        screen.findViewById(R.id.absent).performClick();
        screen.findViewById(R.id.send_attendance).performClick();
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Absent Reason", title(reason));
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's handler so its toast exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please provide absent reason", ShadowToast.getTextOfLatestToast());
        // An empty reason sends nothing: user 4 still has no staff attendance record.
        assertEquals(0, staffAttendance(server.getSchool(), 4).size());

        screen.findViewById(R.id.send_attendance).performClick();
        reason = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.absentReasonEditText)).setText("Hospital appointment");
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server record and the confirmation toast each arrive asynchronously, so each is
        // awaited on its own before the stored message is checked.
        waitUntil(() -> staffAttendance(server.getSchool(), 4).size() == 1);
        waitUntil(() -> "Absence recorded for ".concat(School.today()).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Hospital appointment", Json.str(staffAttendance(server.getSchool(), 4).get(0), "message"));

        // with no fix from the system: GPS on gives "No Location Found", GPS off asks to enable it
        AttendanceStuffActivity noFix = openAttendance(null, null);
        // Opened with no fix at all while GPS stays enabled, which yields the "No Location Found"
        // dialog.
        noFix.findViewById(R.id.send_attendance).performClick();
        waitForDialog("No Location Found");
        // Turning the GPS provider off changes what the same click reports: a request to enable
        // GPS instead.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        noFix.findViewById(R.id.send_attendance).performClick();
        waitForDialog("Enable the GPS location on your device to capture your attendance");
    }

    @Test
    public void offlineClockInIsSentByTheWorkerWhenTheServerIsBack() {
        signIn("teacher", "teacher123", false);
        AttendanceStuffActivity screen = openAttendance(6.6018, 3.3515);
        // Going offline before sending makes the screen keep the clock-in locally and show the
        // "Poor Internet!" dialog.
        goOffline();
        screen.findViewById(R.id.send_attendance).performClick();
        waitForDialog("Attendance has been locally saved");
        assertEquals("Poor Internet!", title(ShadowDialog.getLatestDialog()));

        // comeBackOnline starts a new server, so its returned School is the one to poll; the
        // earlier School no longer receives records.
        School school = comeBackOnline();
        waitUntil(() -> staffAttendance(school, 3).size() == 1);
        com.google.gson.JsonObject rec = staffAttendance(school, 3).get(0);
        assertEquals("clock-in", Json.str(rec, "status"));
        assertEquals("6.6018", Json.str(rec, "latitude"));
        // The record sent later by the worker still carries the day it was taken.
        assertEquals(School.today(), Json.str(rec, "date"));
    }

    @Test
    public void classTeacherTakesTheRegisterAndTheServerKeepsIt() {
        signIn("teacher", "teacher123", false);
        AttendanceStuffActivity screen = openAttendance(6.6, 3.35);
        screen.findViewById(R.id.notification_tab).performClick();
        // The register is the StudentAttendanceFragment created when the notification tab is
        // clicked.
        StudentAttendanceFragment page = fragment(screen, StudentAttendanceFragment.class);
        View view = page.getView();
        // the teacher is class teacher of one class only: it is chosen for them
        RecyclerView students = view.findViewById(R.id.recycler);
        // The seeded class has two students; waiting on the count makes sure the list has loaded
        // before the counters are read.
        waitUntil(() -> students.getAdapter().getItemCount() == 2);
        TextView total = view.findViewById(R.id.full_student_size), present = view.findViewById(R.id.present_student),
                absent = view.findViewById(R.id.absent_student);
        assertEquals("2", total.getText().toString());
        assertEquals("0", present.getText().toString());
        // rows by name: Amaka, then Chinedu; Chinedu is switched present
        assertTrue(String.join(" ", texts(row(students, 0))).contains("Amaka"));
        ((Switch) row(students, 1).findViewById(R.id.switch1)).setChecked(true);
        // Switching one row updates the counters at once: of 2 students, 1 present and so 1
        // absent.
        assertEquals("1", present.getText().toString());
        assertEquals("1", absent.getText().toString());

        // Saving sends both rows, the unswitched one as absent, as the stored statuses below show.
        view.findViewById(R.id.save).performClick();
        waitForDialog("Attendance saved for " + School.today() + ": 1 present, 1 absent");
        assertEquals("Success!", title(ShadowDialog.getLatestDialog()));
        // 101 is the student switched present; 102, the row left off, must be stored as absent for
        // today.
        com.google.gson.JsonObject chinedu = todays(server.getSchool(), 101);
        assertEquals("present", Json.str(chinedu, "status"));
        assertEquals(School.today(), Json.str(chinedu, "date"));
        assertEquals("absent", Json.str(todays(server.getSchool(), 102), "status"));

        // the day's register now loads with what was kept
        AttendanceStuffActivity again = openAttendance(6.6, 3.35);
        again.findViewById(R.id.notification_tab).performClick();
        View page2 = fragment(again, StudentAttendanceFragment.class).getView();
        // A fresh screen loads today's kept register, so its present counter reaches 1 without any
        // switching.
        waitUntil(() -> "1".equals(((TextView) page2.findViewById(R.id.present_student)).getText().toString()));

        // the parent's class attendance tab lists it
        signIn("student", "student123", true);
        // Signed in with the parent flag true, the parent timeline opens; page 2 of its pager is
        // the attendance tab.
        com.cyvaren.app.parent.timeline.MainActivity parent = start(com.cyvaren.app.parent.timeline.MainActivity.class, new Intent());
        ((android.support.v4.view.ViewPager) parent.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Idling lets the pager create the page's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView classTab = fragment(parent, com.cyvaren.app.parent.timeline.tab.AttendanceFragment.class).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> classTab.getAdapter().getItemCount() > 0);
        // The first row must show both the Present status and today's date.
        String newest = String.join(" ", texts(row(classTab, 0)));
        assertTrue(newest, newest.contains("Present") && newest.contains(School.today()));
    }

    @Test
    public void registerIsForClassTeachersAndHeadsOnly() {
        signIn("subject", "subject123", false);
        AttendanceStuffActivity screen = openAttendance(6.6, 3.35);
        screen.findViewById(R.id.notification_tab).performClick();
        // A teacher who is neither class teacher nor head gets only this toast and no register.
        assertEquals("Not Authorized", ShadowToast.getTextOfLatestToast());

        // the principal sees every class and must choose one: saving before that finds no students
        signIn("principal", "principal123", false);
        AttendanceStuffActivity head = openAttendance(6.6, 3.35);
        head.findViewById(R.id.notification_tab).performClick();
        View view = fragment(head, StudentAttendanceFragment.class).getView();
        RecyclerView classes = view.findViewById(R.id.selectionFragmentContainer).findViewById(R.id.recyclerView);
        // More than one class in the selection list shows the principal is offered every class,
        // not one chosen for them.
        waitUntil(() -> classes.getAdapter().getItemCount() > 1);
        assertEquals("Select Class", ((TextView) view.findViewById(R.id.noinfotext)).getText().toString());
        // Saving with no class chosen has no students to send, giving the "No Students found."
        // dialog.
        view.findViewById(R.id.save).performClick();
        waitForDialog("No Students found.");

        // Signing back in as the subject teacher makes the direct API call below carry that
        // teacher's token.
        signIn("subject", "subject123", false);
        // the server refuses a register from a teacher who is not the class teacher
        AtomicReference<BaseResponse> reply = new AtomicReference<>();
        // The request is built by hand because the screen never lets this teacher reach the save
        // button.
        com.cyvaren.app.server.model.request.StudentAttendanceRequest request = new com.cyvaren.app.server.model.request.StudentAttendanceRequest();
        request.date = School.now();
        com.cyvaren.app.server.model.request.StudentAttendanceRequest.AttendanceItem item = new com.cyvaren.app.server.model.request.StudentAttendanceRequest.AttendanceItem();
        item.studentId = "101";
        item.present = "present";
        request.attendance = java.util.Collections.singletonList(item);
        ServerApi.Teacher.addStudentAttendance(context, request, reply::set);
        waitUntil(() -> reply.get() != null);
        // The server answers 403, refusing a register from someone who is not that class's
        // teacher.
        assertEquals(403, reply.get().getStatusCode());
    }

    @Test
    public void offlineRegisterIsSentByTheWorkerWhenTheServerIsBack() {
        signIn("teacher", "teacher123", false);
        AttendanceStuffActivity screen = openAttendance(6.6, 3.35);
        screen.findViewById(R.id.notification_tab).performClick();
        View view = fragment(screen, StudentAttendanceFragment.class).getView();
        RecyclerView students = view.findViewById(R.id.recycler);
        // Only once both rows are loaded can row 0 be switched present; row 1 stays absent.
        waitUntil(() -> students.getAdapter().getItemCount() == 2);
        ((Switch) row(students, 0).findViewById(R.id.switch1)).setChecked(true);

        goOffline();
        // Offline, saving keeps the register locally and shows the "locally saved" dialog.
        view.findViewById(R.id.save).performClick();
        waitForDialog("Attendance has been locally saved");
        SharedPreferenceManager prefs = new SharedPreferenceManager(context);
        // Both students are kept, the absent one as well as the present one.
        assertEquals(2, prefs.getUnSyncStudentAttendeceData().attendance.size());

        // the server is back before the sync runs: yesterday's register goes straight in and today's stays kept
        School school = serverBack();
        // Moving the date picker by -1 reloads the list for that date, which the next wait covers.
        pickDate(view.findViewById(R.id.const_1), -1);
        waitUntil(() -> students.getAdapter().getItemCount() == 2);
        view.findViewById(R.id.save).performClick();
        waitForDialog("Attendance saved for ");
        // Still 2 kept entries: the direct save for the other date leaves the kept register alone.
        assertEquals(2, prefs.getUnSyncStudentAttendeceData().attendance.size());

        // Reporting the network back lets WorkManager run the queued sync.
        networkBack();
        // The kept data becomes null only once the sync has sent it, so all three conditions are
        // awaited together.
        waitUntil(() -> todays(school, 101) != null && todays(school, 102) != null && prefs.getUnSyncStudentAttendeceData() == null);
        // Row 0, switched present offline, is student 102; student 101 was left absent.
        assertEquals("present", Json.str(todays(school, 102), "status"));
        assertEquals("absent", Json.str(todays(school, 101), "status"));
    }

    @Test
    public void teacherReadsTheAbsentNoteAParentJustSent() {
        signIn("student", "student123", true);
        AtomicReference<BaseResponse<String>> sent = new AtomicReference<>();
        // The parent's note covers a single day, today to today.
        ServerApi.Common.addAbsentNote(context, "Malaria, resting at home", School.today(), School.today(), sent::set);
        waitUntil(() -> sent.get() != null);
        assertTrue(sent.get().isOk());

        signIn("teacher", "teacher123", false);
        AttendanceStuffActivity screen = openAttendance(6.6, 3.35);
        screen.findViewById(R.id.assigment_tab).performClick();
        // The absent tab's fragment and its view are created after the click, so both are awaited
        // before use.
        waitUntil(() -> fragment(screen, AbsentFragment.class) != null && fragment(screen, AbsentFragment.class).getView() != null);
        View view = fragment(screen, AbsentFragment.class).getView();
        RecyclerView notes = view.findViewById(R.id.recycler);
        // One note is expected, the one just sent for the parent's child.
        waitUntil(() -> notes.getAdapter().getItemCount() == 1);
        String text = String.join("\n", texts(row(notes, 0)));
        // The note row joins the child's full name and the parent's message.
        assertTrue(text, text.contains("Chinedu Emeka Okeke") && text.contains("Malaria, resting at home"));

        // another class's teacher has none
        signIn("teacher2", "teacher123", false);
        // teacher2 teaches another class, so the same tab ends up showing "No Information".
        AttendanceStuffActivity other = openAttendance(6.6, 3.35);
        other.findViewById(R.id.assigment_tab).performClick();
        waitUntil(() -> fragment(other, AbsentFragment.class) != null && fragment(other, AbsentFragment.class).getView() != null
                && "No Information".equals(((TextView) fragment(other, AbsentFragment.class).getView().findViewById(R.id.noinfotext)).getText().toString()));
    }

    /** Menu -> Attendance, with the system's location set (null = no fix at all). */
    private AttendanceStuffActivity openAttendance(Double lat, Double lon) {
        // Fine location permission is granted each time so the screen can read the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A null lat leaves fix null, so the last known network location is cleared and the system
        // has no fix.
        Location fix = null;
        if (lat != null) {
            fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
        }
        // GPS is enabled again on every open, undoing a previous step that turned it off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        MainTeacherActivity menu = start(MainTeacherActivity.class, new Intent());
        menu.findViewById(R.id.menu_attendance).performClick();
        // next(menu) gives the activity started by the menu click, cast to the attendance screen.
        AttendanceStuffActivity screen = (AttendanceStuffActivity) next(menu);
        // LocationService reports after one second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    private static void waitForDialog(String text) {
        // The dialog must be both showing and containing the text; contains lets callers pass a
        // prefix such as "Attendance saved for ".
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).contains(text));
    }

    private static String message(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        // An empty string when the dialog has no message view keeps waitForDialog polling instead
        // of throwing.
        return m == null ? "" : m.getText().toString();
    }

    private static String title(Dialog d) {
        TextView t = d.findViewById(R.id.alertTitle);
        // An empty string when no title view is found, as for dialogs without a title.
        return t == null ? "" : t.getText().toString();
    }

    /** No network: WorkManager holds network work back, and the server is down. */
    private void goOffline() {
        // WorkManager and its constraint trackers are process-wide singletons made with the first test's application; the
        // app reaches them through WorkManager.getInstance(), so give it ones bound to this test's application (as
        // work-testing's init helper does).
        androidx.work.impl.constraints.trackers.Trackers.setInstance(null);
        // A default configuration is enough; what matters is that the new WorkManagerImpl is built
        // with this test's application context.
        androidx.work.Configuration config = new androidx.work.Configuration.Builder().build();
        androidx.work.impl.WorkManagerImpl.setDelegate(new androidx.work.impl.WorkManagerImpl(context, config,
                new androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.getTaskExecutor())));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is taken before it is marked disconnected, so onLost gets the same
        // Network object the callbacks were tracking.
        Network network = cm.getActiveNetwork();
        // DISCONNECTED active network info makes any direct connectivity check read as offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            // Registered callbacks, WorkManager's included, are told the network was lost, so
            // network-constrained work waits.
            cb.onLost(network);
        }
        // The server is stopped as well, so requests made now fail.
        server.stop();
    }

    /** The server is back (same address, same sign-in) and the network returns. Returns the new server's school. */
    private School comeBackOnline() {
        School school = serverBack();
        networkBack();
        return school;
    }

    /** The server is back (same address, same sign-in), unknown to WorkManager. Returns the new server's school. */
    private School serverBack() {
        // The access token and user name are read from preferences before the restart, while the
        // app is still signed in.
        String token = new SharedPreferenceManager(context).getAccessToken();
        String user = new SharedPreferenceManager(context).getUserInfo().getData().getUserName();
        // Using the same port keeps the app's server address valid.
        server = SchoolServer.start(server.getPort());
        // The new server maps the app's existing token to the same user, so later calls succeed
        // without signing in again.
        server.getSchool().keepToken(token, server.getSchool().userByName("teacher", user));
        return server.getSchool();
    }

    private void networkBack() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // WorkManager reads the network state, then registers its callback, on its own thread once the work is queued:
        // a change made in between would reach it neither way
        waitUntil(() -> workManagerListens(cm));
        // CONNECTED active info makes direct connectivity checks read as online from here on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // INTERNET plus VALIDATED describe a usable network for whatever reads these capabilities.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            // Each callback receives both onAvailable and onCapabilitiesChanged for the same
            // network.
            cb.onAvailable(network);
            cb.onCapabilitiesChanged(network, caps);
        }
    }

    private static boolean workManagerListens(ConnectivityManager cm) {
        try {
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
                // WorkManager's callback is recognised only by its class name starting with the
                // androidx.work package.
                if (cb.getClass().getName().startsWith("androidx.work.")) {
                    return true;
                }
            }
        } catch (java.util.ConcurrentModificationException e) {
            // registering just now
        }
        return false;
    }

    /** The student's class attendance record of today, or null. */
    private static com.google.gson.JsonObject todays(School school, int studentId) {
        for (com.google.gson.JsonObject a : Json.objs(school.list("attendance"))) {
            // A record matches only when both the student id and today's date agree; a missing
            // student_id reads as 0 and never matches.
            if (Json.i(a, "student_id", 0) == studentId && School.today().equals(Json.str(a, "date"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind its visible
     * rows so holders can be found.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position with no laid-out holder gives null here, and reading itemView then throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        // The lookup goes through TeacherShellTest's fragment helper.
        return com.cyvaren.app.teacher.TeacherShellTest.fragment(activity, type);
    }

    /** The staff attendance records of one staff member (the seed holds other staff's). */
    private static List<com.google.gson.JsonObject> staffAttendance(School school, int userId) {
        // Json.where keeps only records whose user_id equals userId, with a missing user_id read
        // as 0.
        return Json.where(school.list("staff_attendance"), r -> Json.i(r, "user_id", 0) == userId);
    }
}
