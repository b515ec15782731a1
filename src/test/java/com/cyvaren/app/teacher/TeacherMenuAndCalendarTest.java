/*
 * Checks the teacher menu's routing and the school calendar screen against the seeded school data.
 * The menu test clicks each entry from a table of view ids and target activities, then compares
 * the next started intent's component with the expected class. It repeats this as a security user
 * for the gate entry. The calendar test waits for the first event load, opens the dialog for a
 * day, then moves one month forward and back. It compares the titles in the list with a count
 * computed from the server's events.
 */
package com.cyvaren.app.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.security.VerifyUserActivity;
import com.cyvaren.app.teacher.calendar.CalendarTeacherActivity;
import com.cyvaren.app.teacher.menu.MainTeacherActivity;
import com.cyvaren.app.teacher.menu.item.analytics.AnalyticsActivity;
import com.cyvaren.app.teacher.menu.item.assignment.AssignmentTeacherActivity;
import com.cyvaren.app.teacher.menu.item.attendance.AttendanceStuffActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.GroupMessagesCommunicationTeacherActivity;
import com.cyvaren.app.teacher.menu.item.cyvaren.CyvaRenTeacherActivity;
import com.cyvaren.app.teacher.menu.item.gallery.image.PhotoGalleryTeacherActivity;
import com.cyvaren.app.teacher.menu.item.gallery.video.VideoGalleryTeacherActivity;
import com.cyvaren.app.teacher.menu.item.info.InfoSchoolTeacherActivity;
import com.cyvaren.app.teacher.menu.item.medical.MedicalTeacherActivity;
import com.cyvaren.app.teacher.menu.item.note.AbsentNoteActivity;
import com.cyvaren.app.teacher.menu.item.report.StudentReportTeacherActivity;
import com.cyvaren.app.teacher.menu.item.staff.StaffProfileActivity;
import com.cyvaren.app.teacher.menu.item.timetable.TimetableTeacherActivity;
import com.cyvaren.app.teacher.menu.item.transfer.TransferLetterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 8: the teacher menu opens every teacher screen; the school calendar. */
public class TeacherMenuAndCalendarTest extends ServerBackedTest {

    @Test
    public void everyMenuEntryOpensItsScreen() {
        signIn("teacher", "teacher123", false);
        MainTeacherActivity menu = start(MainTeacherActivity.class, new Intent());
        // Each row pairs a menu view id with the activity class that entry should start.
        Object[][] entries = {
                {R.id.menu_attendance, AttendanceStuffActivity.class}, {R.id.menu_timetable, TimetableTeacherActivity.class},
                {R.id.menu_reports, StudentReportTeacherActivity.class}, {R.id.menu_assignments, AssignmentTeacherActivity.class},
                {R.id.menu_staff_profile, StaffProfileActivity.class}, {R.id.menu_photo_gallery, PhotoGalleryTeacherActivity.class},
                {R.id.menu_video_gallery, VideoGalleryTeacherActivity.class}, {R.id.menu_leave_note, AbsentNoteActivity.class},
                {R.id.menu_medical, MedicalTeacherActivity.class}, {R.id.menu_communication, GroupMessagesCommunicationTeacherActivity.class},
                {R.id.menu_transfer_letter, TransferLetterActivity.class}, {R.id.menu_school_info, InfoSchoolTeacherActivity.class},
                {R.id.menu_analytics, AnalyticsActivity.class}, {R.id.menu_cyvaren, CyvaRenTeacherActivity.class}};
        for (Object[] entry : entries) {
            // Only the started intent is checked; no target screen is created, so the loop covers
            // routing and nothing else.
            menu.findViewById((Integer) entry[0]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
        // the gate entry is for security staff only
        assertEquals(View.GONE, menu.findViewById(R.id.menu_security).getVisibility());
        // Signs in again as security staff on a new menu, where the gate entry opens
        // VerifyUserActivity.
        signIn("security", "security123", false);
        MainTeacherActivity securityMenu = start(MainTeacherActivity.class, new Intent());
        securityMenu.findViewById(R.id.menu_security).performClick();
        assertEquals(VerifyUserActivity.class.getName(), shadowOf(securityMenu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarShowsTheMonthMovesBetweenMonthsAndListsADaysEvents() {
        signIn("teacher", "teacher123", false);
        CalendarTeacherActivity screen = start(CalendarTeacherActivity.class, new Intent());
        RecyclerView events = screen.findViewById(R.id.recycler);
        int all = server.getSchool().list("calendar_events").size();
        // The first load lists every seeded calendar event, so the adapter's count must equal the
        // server's total.
        waitUntil(() -> events.getAdapter().getItemCount() == all);
        TextView month = screen.findViewById(R.id.calendar_date_display);
        Calendar now = Calendar.getInstance();
        // Uses the default locale, matching the month name the screen is expected to show.
        assertEquals(new SimpleDateFormat("MMMM", Locale.getDefault()).format(now.getTime()), month.getText().toString());

        // a day with an event: the seed's Parents-Teachers meeting on the 20th of this month
        GridView grid = screen.findViewById(R.id.calendar_grid);
        View day20 = null;
        int position = -1;
        // Finds the cell for the 20th by its day text, keeping the last cell that shows 20. If
        // none does, day20 stays null and position stays -1.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("20".equals(((TextView) grid.getChildAt(i).findViewById(R.id.title3)).getText().toString())) {
                day20 = grid.getChildAt(i);
                position = i;
            }
        }
        grid.performItemClick(day20, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView dayEvents = dialog.findViewById(R.id.events);
        // The dialog's list is measured and laid out so its rows are bound before their text is
        // gathered.
        dayEvents.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        dayEvents.layout(0, 0, 1000, 1000);
        String text = TeacherShellTest.allText(dialog);
        assertTrue(text, text.contains("Parents-Teachers meeting"));

        // next month: the title moves and the list holds that month's events
        screen.findViewById(R.id.calendar_next_button).performClick();
        Calendar next = (Calendar) now.clone();
        // Moves to the first of the month before adding one. Only the year and month are used
        // afterwards, in the yyyy-MM prefix and the month title.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        String nextMonth = new SimpleDateFormat("yyyy-MM", Locale.US).format(next.getTime());
        // Counts events whose start_date or end_date begins with that prefix. An event that starts
        // in one month and ends in the next is counted in both.
        long expected = Json.objs(server.getSchool().list("calendar_events")).stream()
                .filter(e -> Json.str(e, "start_date").startsWith(nextMonth) || Json.str(e, "end_date").startsWith(nextMonth)).count();
        // Waits for both the expected count and a known event title, so the old month's list of
        // the same size cannot pass.
        waitUntil(() -> titles(events).size() == expected && titles(events).contains("Inter-house sports"));
        assertEquals(new SimpleDateFormat("MMMM", Locale.getDefault()).format(next.getTime()), month.getText().toString());
        screen.findViewById(R.id.calendar_prev_button).performClick();
        // Going back reloads the current month, shown by the return of its meeting and of its name
        // in the title.
        waitUntil(() -> titles(events).contains("Parents-Teachers meeting"));
        assertEquals(new SimpleDateFormat("MMMM", Locale.getDefault()).format(now.getTime()), month.getText().toString());
    }

    private static java.util.List<String> titles(RecyclerView events) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // The teacher calendar's list uses the parent calendar adapter, whose getData supplies the
        // event titles.
        for (com.cyvaren.app.server.model.response.GetCalendarEventsResponse e : ((com.cyvaren.app.parent.calendar.CalendarAdapter) events.getAdapter()).getData()) {
            out.add(e.title);
        }
        return out;
    }
}
