/*
 * Checks the percentages the server derives from stored scores, as shown to a class teacher, a
 * principal and a parent. amakasScores seeds Amaka's scores through addReport. The teacher opens
 * each report from Amaka's row on hub page 2, and each report is a new popup read by reportPopup.
 * The principal must fill a class, division and department filter before a student list appears.
 * The parent's ViewReportActivity is started directly with intent extras for the report type,
 * session, term and CA.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.menu.items.report.ViewReportActivity;
import com.cyvaren.app.server.model.response.GetStudentReportResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A student's term, CA, all-CA and session reports, computed by the server from the stored scores. */
public class ResultsTest extends ReportTestBase {

    /** Amaka (102), current session: First Term (4) CA 1 (3), CA 2 (4) and exam in Mathematics (1) and English (2);
     *  Second Term (5) CA 1 in Mathematics. A CA is out of 10, the exam out of 80. */
    static void amakasScores() {
        // addReport goes through the teacher API, so the teacher signs in before seeding.
        signIn("teacher", "teacher123", false);
        addReport(102, 4, 3, new int[][]{{1, 8}, {2, 6}});
        addReport(102, 4, 4, new int[][]{{1, 10}, {2, 4}});
        addReport(102, 4, null, new int[][]{{1, 45}, {2, 30}});
        addReport(102, 5, 3, new int[][]{{1, 5}});
    }

    /** The rows of the report popup shown last: "title percent%" each. */
    static List<String> reportPopup(PopupWindow before) {
        // Passing the popup shown before makes the wait hold until a newer popup appears, so a
        // stale report is never read; null is used for the first one.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return reportRows(popup.getContentView().findViewById(R.id.report_view));
    }

    static List<String> reportRows(View reportView) {
        RecyclerView list = reportView.findViewById(R.id.recycler);
        List<String> out = new ArrayList<>();
        // Each row's texts are joined with spaces, which gives strings such as "Mathematics 63%".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(String.join(" ", texts(row(list, i))));
        return out;
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void classTeacherViewsTermCaAggregateAndSessionReports() {
        amakasScores();
        Activity hub = openHub();
        RecyclerView students = ByStudentEntryTest.classStudents(hub, 2);
        View amaka = row(students, 0);
        assertTrue(texts(amaka).contains("Amaka Obi"));

        amaka.findViewById(R.id.term_report).performClick();
        // Term report: Mathematics 8+10+45 = 63 of 100 gives 63%, and English 6+4+30 = 40 gives
        // 40%; English Language is listed first.
        assertEquals(List.of("English Language 40%", "Mathematics 63%"), reportPopup(null));
        PopupWindow last = latestPopup();
        row(amaka.findViewById(R.id.caListView), 0).performClick();
        // CA list row 0 is CA 1: Mathematics 8/10 gives 80% and English 6/10 gives 60%.
        assertEquals(List.of("English Language 60%", "Mathematics 80%"), reportPopup(last));
        last = latestPopup();
        amaka.findViewById(R.id.ca_aggregate).performClick();
        // The CA aggregate adds both CAs: Mathematics 18/20 gives 90% and English 10/20 gives 50%.
        assertEquals(List.of("English Language 50%", "Mathematics 90%"), reportPopup(last));
        last = latestPopup();
        amaka.findViewById(R.id.session_report).performClick();
        // First Term: 103 of 200 marks; Second Term: 5 of 20
        assertEquals(List.of("First Term 51%", "Second Term 50%"), reportPopup(last));

        last = latestPopup();
        View chinedu = row(students, 1);
        chinedu.findViewById(R.id.term_report).performClick();
        // Chinedu has no scores, so a toast appears and the latest popup stays the one shown
        // before.
        waitUntil(() -> "Report not Ready".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(last, latestPopup());
    }

    @Test
    public void principalFiltersAClassBeforeViewingReports() {
        amakasScores();
        signIn("principal", "principal123", false);
        Activity hub = openHub();
        View page = page(hub, 2);
        page.findViewById(R.id.viewStudentReport).performClick();
        PopupWindow filter = latestPopup();
        View form = filter.getContentView();
        form.findViewById(R.id.getReport).performClick();
        // Pressing getReport with no filter chosen only toasts.
        assertEquals("Please select all parameters", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.viewStudentReport).performClick();
        PopupWindow filter2 = latestPopup();
        // Each press of viewStudentReport builds a new filter popup.
        assertNotSame(filter, filter2);
        View form2 = filter2.getContentView();
        // the class list opens once the school data, loaded in the background, is there
        waitUntil(() -> {
            form2.findViewById(R.id.class_container).performClick();
            return latestPopup() != filter2;
        });
        pickFromPopup("JSS 1");
        form2.findViewById(R.id.division_container).performClick();
        pickFromPopup("A");
        form2.findViewById(R.id.department_container).performClick();
        pickFromPopup("General");
        form2.findViewById(R.id.getReport).performClick();
        RecyclerView students = page.findViewById(R.id.studentListView);
        waitUntil(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        View amaka = null;
        // The order of this list is not relied on, so Amaka's row is found by her name.
        for (int i = 0; i < 2; i++) if (texts(row(students, i)).contains("Amaka Obi")) amaka = row(students, i);
        PopupWindow last = latestPopup();
        amaka.findViewById(R.id.term_report).performClick();
        assertEquals(List.of("English Language 40%", "Mathematics 63%"), reportPopup(last));
    }

    @Test
    public void parentsReportCardShowsTheScoresEntered() {
        amakasScores();
        signIn("amaka", "amaka123", true);
        GetStudentReportResponse.Session.Term firstTerm = new GetStudentReportResponse.Session.Term();
        firstTerm.name = "First Term";
        firstTerm.id = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewReportActivity.class)
                .putExtra("type", "term").putExtra("session", "2").putExtra("term", firstTerm);
        Activity card = start(ViewReportActivity.class, intent);
        waitUntil(() -> card.findViewById(R.id.report_view).getVisibility() == View.VISIBLE);
        // The parent sees the same term percentages that the teacher sees.
        assertEquals(List.of("English Language 40%", "Mathematics 63%"), reportRows(card.findViewById(R.id.report_view)));

        // the previous session, seeded: three terms
        Activity session = start(ViewReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViewReportActivity.class)
                .putExtra("type", "session").putExtra("session", "1"));
        waitUntil(() -> session.findViewById(R.id.report_view).getVisibility() == View.VISIBLE);
        // The seeded previous session has three terms, one row each.
        assertEquals(3, reportRows(session.findViewById(R.id.report_view)).size());
        // its seeded CA 2 and All CA reports stay within each CA's worth
        GetStudentReportResponse.Session.Ca ca2 = new GetStudentReportResponse.Session.Ca();
        ca2.name = "CA 2";
        ca2.id = 2;
        GetStudentReportResponse.Session.Ca ca1 = new GetStudentReportResponse.Session.Ca();
        ca1.id = 1;
        firstTerm.id = 1;
        Intent seeded = new Intent(intent).putExtra("session", "1").putExtra("ca", ca2).putExtra("caList", new ArrayList<>(List.of(ca1, ca2)));
        for (String type : new String[]{"ca", "full"}) {
            Activity ca = start(ViewReportActivity.class, new Intent(seeded).putExtra("type", type));
            waitUntil(() -> ca.findViewById(R.id.report_view).getVisibility() == View.VISIBLE);
            List<String> rows = reportRows(ca.findViewById(R.id.report_view));
            assertEquals(4, rows.size());
            // The regex keeps the number before the final "%", and each value must be at most 100,
            // for example "Mathematics 85%" gives 85.
            for (String row : rows) assertTrue(row, Integer.parseInt(row.replaceAll(".* (\\d+)%$", "$1")) <= 100);
        }

        firstTerm.id = 6;
        Activity empty = start(ViewReportActivity.class, new Intent(intent).putExtra("term", firstTerm));
        // Term id 6 has no scores for Amaka, so the not-ready view is shown instead of the report.
        waitUntil(() -> empty.findViewById(R.id.report_not_ready).getVisibility() == View.VISIBLE);
    }
}
