/*
 * Tests the class teacher's comment-and-rating screen for Amaka, reached from row 0 of the hub's
 * by-student page. The term is chosen by its position in termsListView. After an upload, the test
 * reads the saved record back from the server's "comments" list by student_id. One test writes a
 * custom comment and ratings, then reopens the screen to see them again. The other fills the
 * comment from a grouped list in a popup.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class teacher's comment and affective/psychomotor ratings of a student for a term. */
public class CommentRatingTest extends ReportTestBase {

    /** Hub → page 1 → Amaka → the chosen term → Comments and Ratings. */
    static Activity commentsOfAmaka(int term) {
        // A new hub is opened on every call; term 0 is the first term (id 4) and term 1 the second
        // term (id 5), as the term_id checks show.
        Activity hub = openHub();
        RecyclerView students = ByStudentEntryTest.classStudents(hub, 1);
        View amaka = row(students, 0);
        row(amaka.findViewById(R.id.termsListView), term).performClick();
        amaka.findViewById(R.id.comments_ratings_text).performClick();
        Activity comments = next(hub);
        assertTrue(comments instanceof CommentRatingActivity);
        return comments;
    }

    /**
     * The student_id is compared as the string "102", Amaka's id.
     */
    static JsonObject storedComment() {
        return Json.find(server.getSchool().list("comments"), "student_id", "102");
    }

    @Test
    public void customCommentAndRatingsAreSavedAndShownAgain() {
        signIn("teacher", "teacher123", false);
        Activity comments = commentsOfAmaka(0);
        assertEquals("First Term", ((TextView) comments.findViewById(R.id.term_sesion)).getText().toString());
        RecyclerView domains = comments.findViewById(R.id.rv_comment);
        RecyclerView skills = comments.findViewById(R.id.physcoMatricListView);
        // Six affective domains are listed, Punctuality first, and each is rated with labels of
        // the form "5 - Excellent".
        assertEquals(6, domains.getAdapter().getItemCount());
        assertTrue(texts(row(domains, 0)).contains("Punctuality"));
        assertTrue(allText(comments).contains("5 - Excellent"));

        // No comment has been typed yet, so the upload is stopped with a toast and no dialog.
        comments.findViewById(R.id.upload_btn).performClick();
        assertEquals("Please add a valid teacher comment", ShadowToast.getTextOfLatestToast());

        // The skill rating is set in row 1, yet it appears as entry 0 of p_skills, so the saved
        // array does not follow row positions one to one.
        row(domains, 0).findViewById(R.id.rb_item_rating5).performClick();
        row(skills, 1).findViewById(R.id.rb_item_rating3).performClick();
        ((EditText) comments.findViewById(R.id.et_comment)).setText("Amaka works hard and helps others.");
        comments.findViewById(R.id.upload_btn).performClick();
        answerDialog("Comments and Rating added successfully", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(comments.isFinishing());
        JsonObject saved = storedComment();
        assertEquals("Amaka works hard and helps others.", Json.str(saved, "teacher_comments"));
        // Term index 0 is saved as term id 4, and the class as id 1.
        assertEquals(4, Json.i(saved, "term_id", 0));
        assertEquals(1, Json.i(saved, "class_id", 0));
        assertEquals(Json.obj("domain", "Punctuality", "rating", "5 - Excellent"), Json.arr(saved, "domains").get(0));
        assertEquals(Json.obj("skill", "Drawing and Painting", "rating", "3 - Good"), Json.arr(saved, "p_skills").get(0));

        // The reopened screen loads the comment asynchronously, so the field is polled until it
        // has text.
        Activity again = start(CommentRatingActivity.class, comments.getIntent());
        EditText comment = again.findViewById(R.id.et_comment);
        waitUntil(() -> comment.getText().length() > 0);
        assertEquals("Amaka works hard and helps others.", comment.getText().toString());
        RecyclerView domainsAgain = again.findViewById(R.id.rv_comment);
        assertTrue(((RadioButton) row(domainsAgain, 0).findViewById(R.id.rb_item_rating5)).isChecked());
    }

    @Test
    public void basicCommentMustBePickedFromTheList() {
        signIn("teacher", "teacher123", false);
        Activity comments = commentsOfAmaka(1);
        // Switching to basic comments shows the basicComments field; it is still empty, so the
        // upload is refused as before.
        comments.findViewById(R.id.basicComment).performClick();
        TextView basic = comments.findViewById(R.id.basicComments);
        assertEquals(View.VISIBLE, basic.getVisibility());
        comments.findViewById(R.id.upload_btn).performClick();
        assertEquals("Please add a valid teacher comment", ShadowToast.getTextOfLatestToast());

        basic.performClick();
        // After group 0 is expanded, flat position 0 is its header and position 1 its first child,
        // which becomes the comment text.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ExpandableListView groups = popup.getContentView().findViewById(R.id.expandableListView);
        groups.expandGroup(0); // "Attitude"
        groups.performItemClick(groups, 1, 0);
        assertEquals("Has a positive attitude to learning.", basic.getText().toString());
        comments.findViewById(R.id.upload_btn).performClick();
        answerDialog("Comments and Rating added successfully", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Has a positive attitude to learning.", Json.str(storedComment(), "teacher_comments"));
        // Term index 1 is saved as term id 5.
        assertEquals(5, Json.i(storedComment(), "term_id", 0));
    }
}
