/*
 * Tests of the teacher's assignment screen. The first test picks class, department, division and
 * subject from popups, then posts a text. It checks the stored record and the parent
 * notifications, then the parent's view of the assignment, and finally the teacher's history page
 * with its detail dialog. The second test checks the toasts that enforce the order of choices.
 * Signing in again as another user switches which side of the app the later steps act as.
 */
package com.cyvaren.app.teacher.menu;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.teacher.menu.item.assignment.AssignmentTeacherActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Posting an assignment (page 0) and the history of what the teacher posted (page 1). */
public class AssignmentTest extends TeacherMenuTestBase {

    @Test
    public void postAssignmentThenSeeItInHistory() {
        signIn("teacher", "teacher123", false);
        Activity screen = openFromMenu(R.id.menu_assignments);
        assertTrue(screen instanceof AssignmentTeacherActivity);
        TextView classText = screen.findViewById(R.id.textView45);

        // the teacher's own classes and departments (from the subjects the teacher teaches), the school's divisions
        waitUntil(() -> {
            // The class label is clicked again on each check until a popup is showing, so clicks
            // made before the popup can open do not fail the test.
            classText.performClick();
            return latestPopup() != null && latestPopup().isShowing();
        });
        // Only JSS 1 is offered, since the class list follows the subjects this teacher teaches.
        assertEquals(Arrays.asList("JSS 1"), popupRows(R.id.recycler));
        pickFromPopup(R.id.recycler, "JSS 1");
        screen.findViewById(R.id.departments).performClick();
        pickFromPopup(R.id.recycler, "General");
        screen.findViewById(R.id.textView39).performClick();
        pickFromPopup(R.id.recycler, "A");
        screen.findViewById(R.id.textView37).performClick();
        assertEquals(Arrays.asList("Mathematics", "English Language"), popupRows(R.id.recycler));
        pickFromPopup(R.id.recycler, "English Language");
        assertEquals("English Language", text(screen, R.id.textView37));

        screen.findViewById(R.id.textView47).performClick();
        // With every choice made but no text typed, posting is refused with this toast.
        assertEquals("Please Type Assignment Details", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.editText2)).setText("Summarise the poem The Rainmaker in ten lines.");
        screen.findViewById(R.id.textView47).performClick();
        waitUntil(() -> "Assignment added successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful post the class label goes back to "Class" and the text box is
        // emptied.
        assertEquals("Class", text(screen, R.id.textView45));
        assertEquals("", text(screen, R.id.editText2));

        // The match is made on the text's opening words, and exactly one stored assignment must
        // match.
        List<JsonObject> posted = Json.where(server.getSchool().list("assignments"), a -> Json.str(a, "assignment").startsWith("Summarise the poem"));
        assertEquals(1, posted.size());
        JsonObject a = posted.get(0);
        // The order is teacher_id, class_id, section_id, department_id, subject_id.
        assertEquals(Arrays.asList(3, 1, 1, 1, 2), Arrays.asList(Json.i(a, "teacher_id", 0), Json.i(a, "class_id", 0),
                Json.i(a, "section_id", 0), Json.i(a, "department_id", 0), Json.i(a, "subject_id", 0)));
        // the parents of JSS 1 A are told
        assertEquals(2, Json.where(server.getSchool().list("notifications"), n -> Json.str(n, "title").equals("New English Language assignment")).size());

        // the parent of a JSS 1 A student sees it first on the assignments page
        signIn("student", "student123", true);
        // The parent's home screen is started directly, after signing in as the student account
        // with the flag set to true.
        com.cyvaren.app.parent.timeline.MainActivity home = start(com.cyvaren.app.parent.timeline.MainActivity.class, new android.content.Intent());
        home.findViewById(R.id.assigment_tab).performClick();
        // parentAssignments returns null until the fragment has a view, so both the null check and
        // the row count are polled.
        waitUntil(() -> parentAssignments(home) != null && parentAssignments(home).getAdapter().getItemCount() > 0);
        String top = String.join(" ", texts(row(parentAssignments(home), 0)));
        assertTrue(top, top.contains("English Language - Mr. John Adeyemi") && top.contains("Summarise the poem"));
        // The test signs back in as the teacher before touching the teacher's screen, which is
        // still open.
        signIn("teacher", "teacher123", false);

        screen.findViewById(R.id.assignment_history_tab).performClick();
        waitUntil(() -> {
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> first = texts(row(list, 0));
        // A history row shows the subject, "class - division" and the full assignment text.
        assertTrue(first.toString(), first.contains("English Language") && first.contains("JSS 1 - A")
                && first.contains("Summarise the poem The Rainmaker in ten lines."));
        // Tapping a history row opens a dialog with the subject and the full text.
        row(list, 0).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("English Language") && shown.contains("Summarise the poem The Rainmaker in ten lines."));
    }

    @Test
    public void formChecks() {
        signIn("teacher", "teacher123", false);
        Activity screen = openFromMenu(R.id.menu_assignments);
        screen.findViewById(R.id.textView47).performClick();
        // Posting with nothing chosen gives this toast.
        assertEquals("Choose Necessary Data", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.textView37).performClick();
        // The subject picker needs a class first.
        assertEquals("Choose Class", ShadowToast.getTextOfLatestToast());
        TextView classText = screen.findViewById(R.id.textView45);
        waitUntil(() -> {
            classText.performClick();
            return latestPopup() != null && latestPopup().isShowing();
        });
        pickFromPopup(R.id.recycler, "JSS 1");
        screen.findViewById(R.id.textView37).performClick();
        // With a class chosen, the subject picker then asks for a department.
        assertEquals("Choose Department", ShadowToast.getTextOfLatestToast());
    }

    static RecyclerView parentAssignments(android.support.v4.app.FragmentActivity home) {
        // Finds the fragment held in fragment_container, then searches its child fragments for the
        // assignment tab. It returns null if that tab has no view yet.
        android.support.v4.app.Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (android.support.v4.app.Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof com.cyvaren.app.parent.timeline.tab.AssignmentFragment && f.getView() != null) return f.getView().findViewById(R.id.recycler);
        }
        return null;
    }
}
