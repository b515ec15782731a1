/*
 * Tests of the analytics screen. Each test seeds the server's record lists with hold, signs in as
 * the principal, opens the screen from the menu and switches tabs. It then reads every analytics
 * list as one string through rows and looks for "LABEL\ncount\npercent" triples in it. Counts
 * depend on the day the test runs, so dates are built relative to now with day. Percentages are
 * worked out against totals taken from student and staff records that the tests do not set up.
 */
package com.cyvaren.app.teacher.menu;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.cyvaren.app.R;
import com.cyvaren.app.teacher.menu.item.analytics.AnalyticsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import schoolserver.Json;
import schoolserver.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The analytics screen: counts the server makes from the attendance, gate, staff attendance and fee records it holds. */
public class AnalyticsTest extends TeacherMenuTestBase {

    /** Makes the server hold exactly these records in the list. */
    static void hold(String list, JsonObject... records) {
        // Each call builds a new array from only the records given, so calling it with no records
        // sets the list to an empty array.
        JsonArray a = new JsonArray();
        for (JsonObject r : records) a.add(r);
        server.getSchool().db.add(list, a);
    }

    /**
     * Returns the local date offset days from now as yyyy-MM-dd, for example -7 gives the date one
     * week ago. Locale.US keeps the digits ASCII so they match the server's stored strings.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void countsOfTodayAndOfAChosenDate() {
        // Both dates are computed once, so every record marked today carries the same date string.
        String today = day(0);
        String lastWeek = day(-7);
        // Three records fall today (101 and 102 present, 103 absent) and one falls last week. The
        // last-week record must be left out of today's counts and is the only one counted when
        // last week is picked later.
        hold("attendance", Json.obj("student_id", 101, "status", "present", "date", today + " 08:00:00"),
                Json.obj("student_id", 102, "status", "present", "date", today + " 08:00:00"),
                Json.obj("student_id", 103, "status", "absent", "date", today + " 08:00:00"),
                Json.obj("student_id", 101, "status", "absent", "date", lastWeek + " 08:00:00"));
        hold("gate_attendance", Json.obj("student_id", 101, "status", "clock-in", "date", today),
                Json.obj("student_id", 101, "status", "clock-out", "date", today),
                Json.obj("student_id", 104, "status", "clock-in", "date", lastWeek));
        hold("staff_attendance", Json.obj("user_id", 3, "status", "clock-in", "date", today),
                Json.obj("user_id", 8, "status", "absent", "date", today));
        // The fee is bound to the current session and term ids, so the fee page's default choice
        // finds it without any picking.
        School s = server.getSchool();
        int session = Json.id(s.currentSession());
        int term = Json.id(s.currentTerm());
        JsonArray items = new JsonArray();
        items.add(Json.obj("item_name", "Tuition", "cost", 40000));
        hold("fees", Json.obj("id", 1, "class_id", 1, "session_id", session, "term_id", term, "items", items));
        hold("payments", Json.obj("student_id", 101, "fee_id", 1, "paid_amount", 40000),
                Json.obj("student_id", 102, "fee_id", 1, "paid_amount", 10000));

        signIn("principal", "principal123", false);
        Activity screen = openFromMenu(R.id.menu_analytics);
        assertTrue(screen instanceof AnalyticsActivity);
        waitUntil(() -> rows(screen).contains("PRESENT"));
        String text = rows(screen);
        // The 7, 3 and 4 come from the student records the server already holds, not from anything
        // seeded here.
        assertEquals("7", text(screen, R.id.total_student_no));
        assertEquals("3", text(screen, R.id.male_no));
        assertEquals("4", text(screen, R.id.female_no));
        // 2 of 7 students is 28.57%, shown as 28%, and 1 of 7 is 14.28%, shown as 14%, so the
        // percentage is cut off rather than rounded.
        assertTrue(text, text.contains("PRESENT\n2\n28%") && text.contains("ABSENT\n1\n14%"));
        // Student 101 has both a clock-in and a clock-out today. The clock-in by 104 is dated last
        // week and does not count, so each gate label shows 1.
        assertTrue(text, text.contains("CLOCK-IN\n1\n14%") && text.contains("CLOCK-OUT\n1\n14%"));

        // the fee page: JSS 1 owes 40000 this term; 101 paid it, 102 paid part, 103 nothing
        screen.findViewById(R.id.studentrport_tab).performClick();
        waitUntil(() -> rows(screen).contains("PARTLY PAID"));
        text = rows(screen);
        // Only three students hold fee records, yet each percentage still divides by all 7
        // students.
        assertTrue(text, text.contains("PAID\n1\n14%") && text.contains("PARTLY PAID\n1\n14%") && text.contains("NON PAID\n1\n14%"));

        // the staff page
        screen.findViewById(R.id.notification_tab).performClick();
        // A single staff record shows as 10%, so the staff percentages divide by ten.
        waitUntil(() -> rows(screen).contains("ABSENT\n1\n10%"));
        text = rows(screen);
        assertTrue(text, text.contains("CLOCK-IN\n1\n10%") && text.contains("ABSENT\n1\n10%"));

        // class attendance again, for last week
        screen.findViewById(R.id.timeline_tab).performClick();
        // The test goes to another tab and back so that the class attendance page is the one shown
        // before its button is clicked.
        screen.findViewById(R.id.classattendance_tab).performClick();
        shadowIdle();
        clickVisible(screen, R.id.check_attendance_btn, "Get Class Attendance");
        PopupWindow popup = latestPopup();
        View dialog = popup.getContentView();
        dialog.findViewById(R.id.term_container).performClick();
        // Picking a term before a session is refused with a toast, so the term depends on a
        // session being chosen first.
        assertEquals("Choose Session", ShadowToast.getTextOfLatestToast());
        pickDate(dialog.findViewById(R.id.date), -7);
        dialog.findViewById(R.id.attendance_btn).performClick();
        // Last week holds only student 101's absence, so PRESENT falls to 0 and ABSENT stays at 1
        // of 7.
        waitUntil(() -> rows(screen).contains("PRESENT\n0\n0%"));
        assertTrue(rows(screen).contains("ABSENT\n1\n14%"));
    }

    @Test
    public void feeStatusOfAnotherTermChosenBySessionAndTerm() throws ReflectiveOperationException {
        School s = server.getSchool();
        JsonObject session = s.currentSession();
        int current = Json.id(s.currentTerm());
        // If the current term id is 4, the second term of the session is taken, otherwise the
        // first. Either way this gives the term that the second fee record uses.
        JsonObject other = Json.objs(Json.arr(session, "terms")).get(current == 4 ? 1 : 0);
        JsonArray items = new JsonArray();
        items.add(Json.obj("item_name", "Tuition", "cost", 30000));
        // Both fees charge 30000 to class 1 in the same session, one for each term. Student 101
        // pays all of fee 1 and student 102 pays part of fee 2.
        hold("fees", Json.obj("id", 1, "class_id", 1, "session_id", Json.id(session), "term_id", current, "items", items),
                Json.obj("id", 2, "class_id", 1, "session_id", Json.id(session), "term_id", Json.id(other), "items", items));
        hold("payments", Json.obj("student_id", 101, "fee_id", 1, "paid_amount", 30000),
                Json.obj("student_id", 102, "fee_id", 2, "paid_amount", 5000));

        signIn("principal", "principal123", false);
        startAndLeave(AnalyticsActivity.class, new android.content.Intent());
        Activity screen = openFromMenu(R.id.menu_analytics);
        waitUntil(() -> screen.findViewById(R.id.studentrport_tab) != null);
        screen.findViewById(R.id.studentrport_tab).performClick();
        waitUntil(() -> rows(screen).contains("PARTLY PAID"));
        // For the current term, 101 has paid in full. 102 paid nothing toward fee 1, so 102 and
        // 103 together make NON PAID 2 (28%).
        assertTrue(rows(screen), rows(screen).contains("PAID\n1\n14%") && rows(screen).contains("PARTLY PAID\n0\n0%")
                && rows(screen).contains("NON PAID\n2\n28%"));

        clickVisible(screen, R.id.check_attendance_btn, "Get Fees");
        View dialog = latestPopup().getContentView();
        // The fee dialog hides the date field; it is chosen by session and term only.
        assertEquals(View.GONE, dialog.findViewById(R.id.date).getVisibility());
        dialog.findViewById(R.id.session_container).performClick();
        // Tapping the session field opens a new popup. Waiting for it to replace the dialog as the
        // latest popup makes sure pickFromPopup reads the session list.
        waitUntil(() -> latestPopup().getContentView() != dialog);
        pickFromPopup(R.id.recycler_view, Json.str(session, "session"));
        dialog.findViewById(R.id.term_container).performClick();
        pickFromPopup(R.id.recycler_view, Json.str(other, "term"));
        assertEquals(Json.str(other, "term"), ((android.widget.TextView) dialog.findViewById(R.id.term_name)).getText().toString());
        dialog.findViewById(R.id.attendance_btn).performClick();
        waitUntil(() -> rows(screen).contains("PARTLY PAID\n1\n14%"));
        // For the other term, 102 is partly paid and 101 has paid nothing toward fee 2, so 101 and
        // 103 are NON PAID.
        assertTrue(rows(screen), rows(screen).contains("PAID\n0\n0%") && rows(screen).contains("NON PAID\n2\n28%"));
    }

    static void shadowIdle() {
        // The condition is true at once, so this does only what waitUntil does before its first
        // check.
        waitUntil(() -> true);
    }

    /** The rows of every analytics list on the screen (all pages), each bound as the list would. */
    static String rows(Activity a) {
        // Every RecyclerView in the window with an AnalyticsAdapter is read, including those on
        // pages not shown, so one string covers all tabs.
        StringBuilder out = new StringBuilder();
        for (View v : all(a.getWindow().getDecorView())) {
            if (v instanceof android.support.v7.widget.RecyclerView
                    && ((android.support.v7.widget.RecyclerView) v).getAdapter() instanceof com.cyvaren.app.teacher.menu.item.analytics.AnalyticsAdapter) {
                android.support.v7.widget.RecyclerView.Adapter adapter = ((android.support.v7.widget.RecyclerView) v).getAdapter();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // Each position is bound into a newly created holder rather than read from the
                    // laid-out children, so rows that are off screen are read too. Each row's
                    // texts end with a newline.
                    android.support.v7.widget.RecyclerView.ViewHolder h = adapter.createViewHolder((android.view.ViewGroup) v, adapter.getItemViewType(i));
                    adapter.bindViewHolder(h, i);
                    out.append(String.join("\n", texts(h.itemView))).append("\n");
                }
            }
        }
        return out.toString();
    }

}
