/*
 * Tests the way from the report sessions list into the three-page hub, and which pages each role
 * may reach. The teacher lands on the subject page and may move to the by-student page. The
 * subject account is refused both other tabs and stays on page 0. The principal lands on page 2,
 * the principal's results view, and is refused the other tab.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.cyvaren.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The report sessions list and the three-tab hub with its role rules. */
public class ReportHubTest extends ReportTestBase {

    @Test
    public void sessionsListOpensTheHubOnTheSubjectPage() {
        signIn("teacher", "teacher123", false);
        Activity hub = openHub();
        // The hub's static currentSession equals the server's current session, so the first row of
        // the sessions list is the current session.
        String session = Json.str(server.getSchool().currentSession(), "session");
        assertEquals(session, TeacherSelectReportFragment.currentSession.session);
        ViewPager pager = hub.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // the teacher's own subjects: Mathematics and English Language of JSS 1
        RecyclerView subjects = page(hub, 0).findViewById(R.id.recycler);
        // The teacher teaches exactly two subjects here, and the subject rows show the department
        // and class alongside the name.
        waitUntil(() -> subjects.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(subjects, 0)).contains("Mathematics"));
        assertTrue(texts(row(subjects, 0)).contains("General - JSS 1"));
        // a class teacher may open the by-student page
        hub.findViewById(R.id.timeline_tab).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void sessionRowReadsTheSessionAndTabsFollowRoles() {
        // For this account, both the timeline tab and the notification tab only raise "Not
        // Authorized", and the pager never leaves page 0.
        signIn("subject", "subject123", false);
        Activity hub = openHub();
        ViewPager pager = hub.findViewById(R.id.view_pager);
        hub.findViewById(R.id.timeline_tab).performClick();
        assertEquals("Not Authorized", ShadowToast.getTextOfLatestToast());
        hub.findViewById(R.id.notification_tab).performClick();
        assertEquals("Not Authorized", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        signIn("principal", "principal123", false);
        Activity principalHub = openHub();
        // The principal opens straight on page 2, where page() resolves to
        // ViewResultPrincipalFragment because no ViewResultFragment is present.
        assertEquals(2, ((ViewPager) principalHub.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(texts(page(principalHub, 2)).contains("Filter Students"));
        principalHub.findViewById(R.id.timeline_tab3).performClick();
        assertEquals("Not Authorized", ShadowToast.getTextOfLatestToast());
    }
}
