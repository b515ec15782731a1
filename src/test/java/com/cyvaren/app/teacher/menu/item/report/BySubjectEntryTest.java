/*
 * Drives the by-subject score path against the server-backed school. Each test signs in as the
 * teacher, opens the hub and uses mathematicsInDivisionA to take the first subject row of page 0
 * and bind it to division A. From that row it opens the entry screen, either through a CA row or
 * the exam button. Scores typed into the student rows are uploaded, then checked with stored(),
 * which reads the server's "scores" list. The division has to be picked before the CA or exam
 * actions lead anywhere.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvaren.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scores of one subject for a division's students: the picker on the hub's first page and the entry screen. */
public class BySubjectEntryTest extends ReportTestBase {

    /** Hub → page 0 → Mathematics, division A chosen from the teacher's divisions. Returns the subject row. */
    static View mathematicsInDivisionA(Activity hub) {
        // Page 0 is the by-subject fragment, and its subjects arrive asynchronously, so the
        // adapter is polled rather than read at once.
        RecyclerView subjects = page(hub, 0).findViewById(R.id.recycler);
        waitUntil(() -> subjects.getAdapter().getItemCount() > 0);
        View row = row(subjects, 0);
        assertTrue(texts(row).contains("Mathematics"));
        // With no division chosen yet, the exam button only raises a toast and opens no screen.
        row.findViewById(R.id.exam_score).performClick();
        assertEquals("Please select a division", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.division_name).performClick();
        // The division picker is a PopupWindow, and pickFromPopup dereferences the latest popup,
        // so the wait for one to exist must come first.
        waitUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        pickFromPopup("A");
        assertEquals("Division/Arm: A", ((TextView) row.findViewById(R.id.division_name)).getText().toString());
        // Pressed only after the division is set; callers then use caListView, termsListView and
        // session_report inside the returned row.
        row.findViewById(R.id.go_next_profile).performClick();
        return row;
    }

    /**
     * row() lays the list out first, so the holder at the position exists before its score field
     * is looked up.
     */
    static EditText score(RecyclerView students, int position) {
        return row(students, position).findViewById(R.id.editText3);
    }

    @Test
    public void caScoresOfADivisionAreUploadedAndReadBack() {
        signIn("teacher", "teacher123", false);
        Activity hub = openHub();
        View row = mathematicsInDivisionA(hub);
        RecyclerView cas = row.findViewById(R.id.caListView);
        // Position 1 of the CA list is CA 2, as the screen title checked below confirms.
        row(cas, 1).performClick();
        Activity entry = next(hub);
        assertTrue(entry instanceof EnterBySubjectResultActivity);
        assertEquals("CA 2 Score", ((TextView) entry.findViewById(R.id.textView643)).getText().toString());
        assertEquals("First Term", ((TextView) entry.findViewById(R.id.term_sesion)).getText().toString());
        RecyclerView students = entry.findViewById(R.id.recycler);
        // Division A holds exactly two students: row 0 is Amaka (student 102) and row 1 is Chinedu
        // (student 101), as the stored() checks below show.
        waitUntil(() -> students.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(students, 0)).contains("Amaka Obi"));
        assertTrue(texts(row(students, 1)).contains("Chinedu Emeka Okeke"));
        score(students, 0).setText("7");
        // A fractional score is accepted and kept as 9.5, not rounded.
        score(students, 1).setText("9.5");
        entry.findViewById(R.id.upload_btn).performClick();
        // The negative button closes the success dialog, and the entry activity then finishes.
        answerDialog("Report Added", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(entry.isFinishing());
        // First Term of the current session is term 4; CA 2 of it is CA id 4
        assertEquals(7.0, stored(102, 4, 1, 4), 0);
        assertEquals(9.5, stored(101, 4, 1, 4), 0);

        // Starting the same intent again shows that the screen preloads saved scores, and that 7.0
        // comes back as "7" without a trailing zero.
        Activity again = start(EnterBySubjectResultActivity.class, entry.getIntent());
        RecyclerView reread = again.findViewById(R.id.recycler);
        waitUntil(() -> reread.getAdapter().getItemCount() == 2);
        assertEquals("7", score(reread, 0).getText().toString());
        assertEquals("9.5", score(reread, 1).getText().toString());
    }

    @Test
    public void examEntryChecksTermMaximumSearchAndIncompleteRows() {
        signIn("teacher", "teacher123", false);
        Activity hub = openHub();
        View row = mathematicsInDivisionA(hub);
        // session_report is clicked but no term is picked yet, so the exam button answers with
        // "Choose Term" instead of opening the entry screen.
        row.findViewById(R.id.session_report).performClick();
        row.findViewById(R.id.exam_score).performClick();
        assertEquals("Choose Term", ShadowToast.getTextOfLatestToast());
        // Row 1 of the term list is the second term, which the stored() check below finds under
        // term id 5.
        row(row.findViewById(R.id.termsListView), 1).performClick();
        row.findViewById(R.id.exam_score).performClick();
        Activity entry = next(hub);
        assertEquals("SECOND TERM Exam Score", ((TextView) entry.findViewById(R.id.textView643)).getText().toString());
        RecyclerView students = entry.findViewById(R.id.recycler);
        waitUntil(() -> students.getAdapter().getItemCount() == 2);

        // The limit is checked as the text changes, not on upload: 85 is over the exam maximum of
        // 80.
        score(students, 0).setText("85");
        assertEquals("Maximum allowed score is 80.0", ShadowToast.getTextOfLatestToast());
        score(students, 0).setText("48");
        entry.findViewById(R.id.upload_btn).performClick();
        // Row 1 was left empty, so the upload is refused; that row's name turns red and the filled
        // row stays black.
        answerDialog("Complete score entry of the students highlighted in RED", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, ((TextView) row(students, 1).findViewById(R.id.textView64)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) row(students, 0).findViewById(R.id.textView64)).getCurrentTextColor());

        // A blank query and a query with no match each get a dialog, while "chin" narrows the list
        // as soon as the text is set, matching "Chinedu" regardless of case; clearing the field
        // brings back both rows.
        entry.findViewById(R.id.searchBtn).performClick();
        answerDialog("Please input something to search.", DialogInterface.BUTTON_NEGATIVE);
        ((EditText) entry.findViewById(R.id.search)).setText("zzz");
        entry.findViewById(R.id.searchBtn).performClick();
        answerDialog("Sorry, no matches found for your query.", DialogInterface.BUTTON_NEGATIVE);
        ((EditText) entry.findViewById(R.id.search)).setText("chin");
        assertEquals(1, students.getAdapter().getItemCount());
        ((EditText) entry.findViewById(R.id.search)).setText("");
        assertEquals(2, students.getAdapter().getItemCount());

        // Chinedu does not take the subject: switched off, he is sent as not taking it
        ((Switch) row(students, 1).findViewById(R.id.switch1)).setChecked(false);
        // With the switch off, the empty row no longer blocks the upload.
        entry.findViewById(R.id.upload_btn).performClick();
        answerDialog("Report Added", DialogInterface.BUTTON_NEGATIVE);
        // An exam score is stored with caId 0: Amaka's 48 for subject 1 in term 5.
        assertEquals(48.0, stored(102, 5, 1, 0), 0);
        boolean chineduOff = false;
        // stored() cannot see the is_disabled flag, so the raw score records are scanned, and |=
        // keeps a match found on any record.
        for (com.google.gson.JsonObject o : Json.objs(server.getSchool().list("scores"))) {
            chineduOff |= Json.i(o, "student_id", 0) == 101 && Json.i(o, "term_id", 0) == 5 && Json.bool(o, "is_disabled");
        }
        assertTrue(chineduOff);
    }
}
