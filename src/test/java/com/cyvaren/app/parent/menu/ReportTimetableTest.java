/*
 * Checks the report card flow and the timetable screens for the signed-in JSS 1 student. The
 * report path goes from the session list to a session's terms, then to a term's CAs. At each level
 * a view opens ViewReportActivity with its own type extra: ca, full or session. An empty sessions
 * array gives the no-info text. The timetable test filters class lessons by weekday tabs, then
 * opens the exam tab, whose list sits in a child fragment of the container fragment and is found
 * by exam().
 */
package com.cyvaren.app.parent.menu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.menu.items.report.SelectCaReportActivity;
import com.cyvaren.app.parent.menu.items.report.SelectReportActivity;
import com.cyvaren.app.parent.menu.items.report.ViewReportActivity;
import com.cyvaren.app.parent.menu.items.timetable.ExaminationFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTimetableTest extends ParentMenuTestBase {

    /**
     * Sessions, terms and CAs come from student/getReport. The results themselves are the reports
     * helper's routes (teacher/get*Result), not in this branch: here they answer no result, so
     * ViewReportActivity shows its "Report not Ready" text.
     */
    @Test
    public void reportCardSessionsTermsAndCasUpToTheReport() {
        Activity sessions = openFromMenu(R.id.menu_report);
        RecyclerView recycler = sessions.findViewById(R.id.recycler);
        // Two sessions are expected, and the one with id 2 must be at row 1.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 2);
        JsonObject current = server.getSchool().byId("sessions", 2);
        // trim() keeps any padding in the row text out of the comparison.
        assertEquals(current.get("session").getAsString() + " Session Report", rowTexts(recycler, 1).get(0).trim());
        assertTrue(allText(sessions).contains("Class: JSS 1"));

        tapRow(recycler, 1);
        Activity terms = next(sessions);
        assertTrue(terms instanceof SelectReportActivity);
        RecyclerView termList = terms.findViewById(R.id.termsListView);
        // No wait here: the term list must already hold three rows when the activity is created.
        assertEquals(3, termList.getAdapter().getItemCount());
        assertEquals(List.of("Second Term"), rowTexts(termList, 1));
        // These lists react to a click on the row view itself, so performClick stands in for the
        // finger tap that tapRow uses.
        row(termList, 1).performClick();
        Activity cas = next(terms);
        assertTrue(cas instanceof SelectCaReportActivity);
        assertEquals("Second Term Report", ((TextView) cas.findViewById(R.id.term_field)).getText().toString());
        RecyclerView caList = cas.findViewById(R.id.recycler_view);
        assertEquals(2, caList.getAdapter().getItemCount());
        assertEquals(List.of("CA 2"), rowTexts(caList, 1));

        row(caList, 1).performClick();
        Activity report = next(cas);
        assertTrue(report instanceof ViewReportActivity);
        assertEquals("ca", report.getIntent().getStringExtra("type"));
        // The session extra carries the id as a string, "2" for the session picked at row 1.
        assertEquals("2", report.getIntent().getStringExtra("session"));
        waitUntil(() -> report.findViewById(R.id.report_not_ready).getVisibility() == View.VISIBLE);
        assertEquals("Second Term - CA 2", ((TextView) report.findViewById(R.id.report_title)).getText().toString());

        // The same session_report id opens different reports per screen: type "full" from the CA
        // screen and "session" from the terms screen.
        cas.findViewById(R.id.session_report).performClick();
        Activity full = next(cas);
        assertEquals("full", full.getIntent().getStringExtra("type"));
        waitUntil(() -> full.findViewById(R.id.report_not_ready).getVisibility() == View.VISIBLE);
        terms.findViewById(R.id.session_report).performClick();
        Activity session = next(terms);
        assertEquals("session", session.getIntent().getStringExtra("type"));
        waitUntil(() -> session.findViewById(R.id.report_not_ready).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noReportSessionsShowTheNoInfoText() {
        server.getSchool().db.add("sessions", new com.google.gson.JsonArray());
        Activity sessions = openFromMenu(R.id.menu_report);
        waitUntil(() -> sessions.findViewById(R.id.noinfotext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sessions.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void classTimetableByWeekdayAndTheExamTimetable() {
        Activity timetable = openFromMenu(R.id.menu_timetable);
        // The timetable screen must keep assigment_tab hidden.
        assertEquals(View.GONE, timetable.findViewById(R.id.assigment_tab).getVisibility());
        RecyclerView lessons = timetable.findViewById(R.id.recycler);
        // The default weekday shows three lessons, in time order.
        waitUntil(() -> lessons.getAdapter().getItemCount() == 3);
        // Monday first, in time order, for JSS 1 A only
        List<String> first = rowTexts(lessons, 0);
        assertTrue(first.toString(), first.containsAll(List.of("Mr. John Adeyemi", "Mathematics", "08:00 - 08:40")));
        assertTrue(rowTexts(lessons, 2).contains("Basic Science"));

        // textView125 and textView122 are weekday tabs. Their counts are asserted right after the
        // click with no wait; the second day has none, so noinfotext shows.
        timetable.findViewById(R.id.textView125).performClick();
        assertEquals(2, lessons.getAdapter().getItemCount());
        assertTrue(rowTexts(lessons, 1).containsAll(List.of("Social Studies", "Mr. Chidi Nwosu")));
        timetable.findViewById(R.id.textView122).performClick();
        assertEquals(0, lessons.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, timetable.findViewById(R.id.noinfotext).getVisibility());

        timetable.findViewById(R.id.notification_tab).performClick();
        // The exam list belongs to a child fragment of the container fragment, so it is reached
        // through the host's child fragment manager.
        Fragment host = ((FragmentActivity) timetable).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The child fragment, its view and its three rows can each arrive later, so all of them
        // are polled together.
        waitUntil(() -> exam(host) != null && exam(host).getView() != null
                && ((RecyclerView) exam(host).getView().findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        RecyclerView exams = exam(host).getView().findViewById(R.id.recycler);
        Calendar day = Calendar.getInstance();
        // The exam date is 20 days ahead, formatted "dd MMM" with US month names and no year, as
        // the row shows it.
        day.add(Calendar.DAY_OF_MONTH, 20);
        List<String> paper = rowTexts(exams, 0);
        assertTrue(paper.toString(), paper.containsAll(List.of("Mathematics", "Mathematics paper 1, Hall A",
                new SimpleDateFormat("dd MMM", Locale.US).format(day.getTime()), "09:00 - 11:00")));
        assertTrue(rowTexts(exams, 2).contains("Basic Science"));
    }

    /**
     * Returns the first attached child that is an ExaminationFragment, or null while there is
     * none, which the polling above relies on.
     */
    private static Fragment exam(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof ExaminationFragment) return f;
        }
        return null;
    }
}
