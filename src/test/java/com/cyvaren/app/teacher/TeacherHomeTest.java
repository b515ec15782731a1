/*
 * Drives the teacher's home screen and its attendance log fragments against the school server,
 * signing in as a teacher and waiting on asynchronous loads with waitUntil. One test checks the
 * school header, the staff-visible notifications and the registration of the device's Firebase
 * token. The other two run the history search through the popup that open() returns: one for class
 * registers saved by record(), and one for a gate row inserted straight into the school data.
 * Recycler rows are measured and laid out before their text is read.
 */
package com.cyvaren.app.teacher;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.request.StudentAttendanceRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The teacher's home (school header, device token, notifications, attendance history search). */
public class TeacherHomeTest extends ServerBackedTest {

    @Test
    public void homeShowsTheSchoolAndStaffNotificationsAndRegistersTheDevice() {
        signIn("teacher", "teacher123", false);
        TeacherNotificationActivity home = start(TeacherNotificationActivity.class, new Intent());
        NotifTeacherFragment notes = TeacherShellTest.fragment(home, NotifTeacherFragment.class);
        RecyclerView list = notes.getView().findViewById(R.id.recycler);
        // Waits for both the header address and the notification list, because each is filled in
        // asynchronously.
        waitUntil(() -> allText(home).contains("12 Unity Road") && list.getAdapter().getItemCount() > 0);
        String text = allText(home);
        assertTrue(text.contains("Greenfield Model College"));
        // the seed's notifications for everyone and for staff, not the parents' fee reminder
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(text.contains("Staff meeting"));
        assertFalse(text.contains("Fee reminder"));
        // The device's Firebase token has to be registered on the server under the teacher's user
        // id, which is 3 in the seed.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitUntil(() -> Json.find(server.getSchool().list("devices"), "fcm_token", token) != null);
        assertEquals(3, Json.i(Json.find(server.getSchool().list("devices"), "fcm_token", token), "user_id", 0));
    }

    @Test
    public void classAttendanceHistoryFindsWhatWasRecorded() {
        signIn("teacher", "teacher123", false);
        // the class teacher took yesterday's register: Chinedu present, Amaka absent
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Stores the register through the app's own client, so the search reads what the
        // attendance screen would have saved.
        record(yesterday.getTime(), "101", "present", "102", "absent");

        TeacherNotificationActivity home = start(TeacherNotificationActivity.class, new Intent());
        home.findViewById(R.id.assigment_tab).performClick();
        AttendanceLogFragment classLog = TeacherShellTest.fragment(home, AttendanceLogFragment.class);
        View popup = open(classLog);
        EditText name = popup.findViewById(R.id.search_name);
        popup.findViewById(R.id.attendance_btn).performClick();
        // Searching with an empty name only raises a toast and sends no query.
        assertEquals("Please enter name to Search", ShadowToast.getTextOfLatestToast());
        // the class picker needs a session first
        popup.findViewById(R.id.class_container).performClick();
        assertEquals("Choose Session", ShadowToast.getTextOfLatestToast());

        name.setText("okeke");
        popup.findViewById(R.id.attendance_btn).performClick();
        RecyclerView rows = classLog.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // Measures and lays out the list at 1080x1920 so that its view holders are bound. Without
        // this, texts() would find no row text.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        String row = String.join("\n", texts(rows));
        assertTrue(row, row.contains("Chinedu Emeka Okeke") && row.contains("Present") && row.contains("Class Attendance")
                && row.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime())));

        // nobody of that name: the warning
        popup = open(classLog);
        ((EditText) popup.findViewById(R.id.search_name)).setText("Zebedee");
        popup.findViewById(R.id.attendance_btn).performClick();
        // An unknown name gives an alert dialog with the no-match message, not an empty list.
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
                && "Sorry, no matches found for your query.".equals(TeacherShellTest.message(ShadowAlertDialog.getLatestDialog())));

        // one day: yesterday from and to
        popup = open(classLog);
        ((EditText) popup.findViewById(R.id.search_name)).setText("okeke");
        pickDate(popup.findViewById(R.id.start_date_container), -1);
        // Both pickers are moved one day back, so the range covers only yesterday and still finds
        // the single row.
        pickDate(popup.findViewById(R.id.to_date_container), -1);
        popup.findViewById(R.id.attendance_btn).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void gateHistorySearchesTheGateRecords() {
        signIn("teacher", "teacher123", false);
        // Adds a clock-in row dated today directly to the school data, giving the gate log
        // something to find.
        server.getSchool().add("gate_attendance", Json.obj("student_id", 103, "name", "Tunde Bello", "avatar", "",
                "class_id", 1, "section_id", 2, "department_id", 1, "status", "clock-in", "date", schoolserver.School.today(), "time", "07:40 AM"));
        TeacherNotificationActivity home = start(TeacherNotificationActivity.class, new Intent());
        home.findViewById(R.id.assigment_tab).performClick();
        waitUntil(() -> TeacherShellTest.fragment(home, AttendanceLogFragment.class) != null);
        AttendanceLogFragment gateLog = null;
        // The staff attendance tab holds one AttendanceLogFragment per attendance type. The gate
        // one is identified by its attendance_type argument, and gateLog stays null if no child
        // has it.
        for (android.support.v4.app.Fragment f : TeacherShellTest.fragment(home, com.cyvaren.app.teacher.menu.item.attendance.tabs.AttendanceTabStaffFragment.class)
                .getChildFragmentManager().getFragments()) {
            if ("Gate".equals(f.getArguments().getString("attendance_type"))) {
                gateLog = (AttendanceLogFragment) f;
            }
        }
        View popup = open(gateLog);
        ((EditText) popup.findViewById(R.id.search_name)).setText("tunde");
        popup.findViewById(R.id.attendance_btn).performClick();
        RecyclerView rows = gateLog.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
    }

    private static View open(AttendanceLogFragment log) {
        // Tapping the check button shows the search popup; the shadow application's latest popup
        // window is the one just opened.
        log.getView().findViewById(R.id.check_attendance_btn).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup.getContentView();
    }

    /** Saves a day's class register through the app's client, as the attendance screen does. */
    static void record(Date day, String... idAndStatus) {
        StudentAttendanceRequest request = new StudentAttendanceRequest();
        // The date is sent with a time of day, while the history row shows only the day part.
        request.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(day);
        request.attendance = new ArrayList<>();
        // Arguments come in id and status pairs. For example, "101", "present", "102", "absent"
        // gives two items, and an odd count throws ArrayIndexOutOfBoundsException on the last id.
        for (int i = 0; i < idAndStatus.length; i += 2) {
            StudentAttendanceRequest.AttendanceItem item = new StudentAttendanceRequest.AttendanceItem();
            item.studentId = idAndStatus[i];
            item.present = idAndStatus[i + 1];
            request.attendance.add(item);
        }
        AtomicReference<BaseResponse> result = new AtomicReference<>();
        ServerApi.Teacher.addStudentAttendance(RuntimeEnvironment.getApplication(), request, result::set);
        waitUntil(() -> result.get() != null);
        // Uses the server's message as the assertion text, so a rejected register shows why it
        // failed.
        assertTrue(result.get().getMessage(), result.get().isOk());
    }
}
