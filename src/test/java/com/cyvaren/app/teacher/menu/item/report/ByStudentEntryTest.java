/*
 * Drives the report hub's per-student page: classStudents waits for the class teacher's two
 * students, a tap on a CA or term entry of a student row opens EnterStudentResultActivity, and
 * scores typed per subject row are uploaded. The stored helper then reads the server's saved
 * scores back by student, term and subject, plus a last argument that the comment maps to CA 1 for
 * the value 3 and that the exam test passes as 0. Reopening the entry screen with its intent shows
 * the kept scores.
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

/** The class teacher's page of students (hub page 1) and the scores of one student for all subjects. */
public class ByStudentEntryTest extends ReportTestBase {

    /** Hub → page 1: the class teacher's only class loads by itself. Returns the list of students. */
    static RecyclerView classStudents(Activity hub, int page) {
        // The page index selects the hub page whose list is waited on; the class loads with no
        // class selection step.
        RecyclerView students = page(hub, page).findViewById(R.id.recycler);
        // Waiting for both students ensures the rows exist before callers read or tap them.
        waitUntil(() -> students.getAdapter().getItemCount() == 2);
        return students;
    }

    static EditText score(RecyclerView subjects, int position) {
        // editText3 is the score field inside a subject row; row lays the list out before it is
        // looked up.
        return row(subjects, position).findViewById(R.id.editText3);
    }

    @Test
    public void caScoresOfAStudentAreUploadedAndReadBack() {
        signIn("teacher", "teacher123", false);
        Activity hub = openHub();
        RecyclerView students = classStudents(hub, 1);
        View amaka = row(students, 0);
        assertTrue(texts(amaka).contains("Amaka Obi"));
        assertTrue(texts(amaka).contains("JSS 1 A - General"));
        // Row 0 of the student's CA list opens entry for CA 1, as the header checked below shows.
        row(amaka.findViewById(R.id.caListView), 0).performClick();
        Activity entry = next(hub);
        assertTrue(entry instanceof EnterStudentResultActivity);
        assertEquals("CA 1 Score", ((TextView) entry.findViewById(R.id.textView643)).getText().toString());
        RecyclerView subjects = entry.findViewById(R.id.recycler);
        // JSS 1 General has four subjects, so four rows are awaited.
        waitUntil(() -> subjects.getAdapter().getItemCount() == 4);
        assertTrue(texts(row(subjects, 0)).contains("Mathematics"));
        score(subjects, 0).setText("12");
        // Setting 12 alone triggers the check: CA scores are capped at 10.
        assertEquals("Maximum allowed score is 10", ShadowToast.getTextOfLatestToast());
        String[] typed = {"6", "8", "5", "9.5"};
        // All four typed values are within 10, including the decimal 9.5.
        for (int i = 0; i < 4; i++) score(subjects, i).setText(typed[i]);
        entry.findViewById(R.id.upload_btn).performClick();
        // Answering with the negative button finishes the entry screen.
        answerDialog("Report added for 4 subjects", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(entry.isFinishing());
        // Amaka (102), First Term (4), CA 1 (3); subjects 1-4 of JSS 1 General
        assertEquals(6.0, stored(102, 4, 1, 3), 0);
        assertEquals(9.5, stored(102, 4, 4, 3), 0);

        // Restarting with the same intent reloads the stored scores, so row 1 shows the 8 typed
        // earlier.
        Activity again = start(EnterStudentResultActivity.class, entry.getIntent());
        RecyclerView reread = again.findViewById(R.id.recycler);
        waitUntil(() -> reread.getAdapter().getItemCount() == 4);
        assertEquals("8", score(reread, 1).getText().toString());
    }

    @Test
    public void sessionReportAsksForATermAndIncompleteSubjectsAreMarked() {
        signIn("teacher", "teacher123", false);
        Activity hub = openHub();
        RecyclerView students = classStudents(hub, 1);
        View chinedu = row(students, 1);
        // after "Session Report" no term is chosen: exam scores and comments need one
        chinedu.findViewById(R.id.session_report).performClick();
        // Exam score and comments both refuse with the same toast while Session Report leaves no
        // term chosen.
        chinedu.findViewById(R.id.exam_score).performClick();
        assertEquals("Choose Terms or Session Report", ShadowToast.getTextOfLatestToast());
        chinedu.findViewById(R.id.comments_ratings_text).performClick();
        assertEquals("Choose Terms or Session Report", ShadowToast.getTextOfLatestToast());
        // Row 2 of the terms list picks Third Term, after which the exam tap opens the entry
        // screen.
        row(chinedu.findViewById(R.id.termsListView), 2).performClick();
        chinedu.findViewById(R.id.exam_score).performClick();
        Activity entry = next(hub);
        assertEquals("Third Term", ((TextView) entry.findViewById(R.id.term_sesion)).getText().toString());
        assertEquals("Third Term Exam Score", ((TextView) entry.findViewById(R.id.textView643)).getText().toString());
        RecyclerView subjects = entry.findViewById(R.id.recycler);
        waitUntil(() -> subjects.getAdapter().getItemCount() == 4);
        score(subjects, 0).setText("81");
        // Exam scores are capped at 80, so 81 is refused with a toast.
        assertEquals("Maximum allowed score is 80", ShadowToast.getTextOfLatestToast());
        score(subjects, 0).setText("52");
        score(subjects, 1).setText("44");
        score(subjects, 2).setText("39");
        // Only three of four subjects have scores, so upload is refused and the empty subject is
        // marked.
        entry.findViewById(R.id.upload_btn).performClick();
        answerDialog("Complete score entry of the subjects highlighted in RED", DialogInterface.BUTTON_POSITIVE);
        // The fourth subject's name turns red, marking it as incomplete.
        assertEquals(Color.RED, ((TextView) row(subjects, 3).findViewById(R.id.textView64)).getCurrentTextColor());

        // Social Studies is not taken: switched off, it is sent as not taken
        ((Switch) row(subjects, 3).findViewById(R.id.subjectSwitch)).setChecked(false);
        entry.findViewById(R.id.upload_btn).performClick();
        answerDialog("Report added for 4 subjects", DialogInterface.BUTTON_NEGATIVE);
        // Student 101 in term 6 keeps the exam scores typed for subjects 1 and 3.
        assertEquals(52.0, stored(101, 6, 1, 0), 0);
        assertEquals(39.0, stored(101, 6, 3, 0), 0);
        boolean socialStudiesOff = false;
        for (com.google.gson.JsonObject o : Json.objs(server.getSchool().list("scores"))) {
            // |= builds the flag over all score records, so one disabled record for subject 4 is
            // enough to make it true.
            socialStudiesOff |= Json.i(o, "student_id", 0) == 101 && Json.i(o, "term_id", 0) == 6
                    && Json.i(o, "subject_id", 0) == 4 && Json.bool(o, "is_disabled");
        }
        assertTrue(socialStudiesOff);
    }
}
