/*
 * Tests the suggestion screen and the absence note against the seeded server. A complaint is
 * checked for empty fields, then sent and stored. The pager's mailbox page then lists the user's
 * entries by type, and a popup shows the school's replies; a suggestion_reply push extra opens
 * that page directly. The absence note takes a reason from a popup list and needs text for the
 * other-reason choice. It refuses a resumption date on or before the leave date, then stores the
 * note and notifies the class teacher.
 */
package com.cyvaren.app.parent.menu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.menu.items.suggestion.SuggestionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuggestionNoteTest extends ParentMenuTestBase {

    @Test
    public void sendAComplaintThenTheMailboxListsItWithTheSchoolsReplies() {
        Activity screen = openFromMenu(R.id.menu_suggestion);
        EditText title = screen.findViewById(R.id.textView66);
        EditText details = screen.findViewById(R.id.textView67);
        // textView68 sends; with both fields empty it only shows a toast.
        screen.findViewById(R.id.textView68).performClick();
        assertEquals("Fill necessary fields!", ShadowToast.getTextOfLatestToast());

        title.setText("Broken tap");
        details.setText("The tap behind the JSS 1 block has been broken for a week.");
        screen.findViewById(R.id.textView68).performClick();
        waitUntil(() -> "Complain Sent!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the title field.
        assertEquals("", title.getText().toString());
        // The new complaint is expected third in the stored list, after the seeded entries, and
        // tied to user 101.
        JsonObject stored = server.getSchool().list("suggestions").get(2).getAsJsonObject();
        assertEquals(101, stored.get("user_id").getAsInt());
        // The screen stores type "complaint", while the mailbox row labels it "Complaints".
        assertEquals("complaint", stored.get("suggestion_type").getAsString());
        assertEquals("Broken tap", stored.get("suggestion_title").getAsString());

        screen.findViewById(R.id.notification_tab_lin).performClick();
        // The mailbox tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView mailbox = mailbox(screen);
        // Two rows for this user: the new complaint first, then the seeded suggestion.
        waitUntil(() -> mailbox.getAdapter().getItemCount() == 2);
        assertTrue(rowTexts(mailbox, 0).containsAll(List.of("Broken tap", "Complaints")));
        assertTrue(rowTexts(mailbox, 1).containsAll(List.of("School bus pick-up time", "Suggestion")));

        tapRow(mailbox, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The reply popup has its own recycler, one row per school reply.
        RecyclerView replies = popup.getContentView().findViewById(R.id.recycler);
        assertEquals(1, replies.getAdapter().getItemCount());
        assertTrue(rowTexts(replies, 0).contains("Thank you. From next Monday the Allen Avenue pick-up is at 7:00 AM."));
    }

    @Test
    public void theSuggestionReplyPushOpensTheMailboxPage() {
        signIn("student", "student123", true);
        // The push_type extra alone must land on the mailbox page, with no tab click.
        Activity screen = start(SuggestionActivity.class, new Intent().putExtra("push_type", "suggestion_reply"));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView mailbox = mailbox(screen);
        // Only the seeded entry is listed, since nothing is sent in this test.
        waitUntil(() -> mailbox.getAdapter().getItemCount() == 1);
        assertTrue(rowTexts(mailbox, 0).contains("School bus pick-up time"));
    }

    /** The mailbox page's list (the pager holds both pages). */
    private static RecyclerView mailbox(Activity screen) {
        // The first page holding a recycler is taken as the mailbox, so the compose page must not
        // contain one.
        ViewPager pager = screen.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView r = pager.getChildAt(i).findViewById(R.id.recycler);
            if (r != null) return r;
        }
        throw new AssertionError("no mailbox page");
    }

    @Test
    public void absenceNoteChecksReasonAndDatesThenReachesTheClassTeacher() {
        Activity note = openFromMenu(R.id.menu_note);
        // Choosing "Other Reasons" opens an editor popup; confirming it with textView10 while the
        // text is empty is refused with a toast.
        pickReason(note, "Other Reasons");
        PopupWindow edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        edit.getContentView().findViewById(R.id.textView10).performClick();
        assertEquals("Leave reason field can't be empty.", ShadowToast.getTextOfLatestToast());
        // Picking again reopens the editor, which is then confirmed with text.
        pickReason(note, "Other Reasons");
        edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) edit.getContentView().findViewById(R.id.editText)).setText("Family wedding");
        edit.getContentView().findViewById(R.id.textView10).performClick();

        // Leave is set 5 days ahead and resumption 2 days ahead, before the leave, so sending must
        // fail with an alert and store nothing.
        pickDate(note.findViewById(R.id.textView52), 5);
        pickDate(note.findViewById(R.id.textView53), 2);
        // send_btn is expected to be visible once a reason and both dates are set.
        assertEquals(View.VISIBLE, note.findViewById(R.id.send_btn).getVisibility());
        note.findViewById(R.id.send_btn).performClick();
        assertEquals("Leave date can not exceed Resumption date.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, server.getSchool().list("absent_notes").size());
        // resuming on the leave day itself is refused too, though it was picked last
        pickDate(note.findViewById(R.id.textView53), 5);
        note.findViewById(R.id.send_btn).performClick();
        assertEquals("Leave date can not exceed Resumption date.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Resumption 8 days ahead is after the leave at 5, so the note is accepted and the screen
        // finishes.
        pickDate(note.findViewById(R.id.textView53), 8);
        note.findViewById(R.id.send_btn).performClick();
        waitUntil(note::isFinishing);
        assertEquals("Absent note submitted", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.getSchool().list("absent_notes").get(0).getAsJsonObject();
        assertEquals("Family wedding", stored.get("leave_reason").getAsString());
        // Stored dates use yyyy-MM-dd, which inDays(5) and inDays(8) produce.
        assertEquals(inDays(5), stored.get("date_absent").getAsString());
        assertEquals(inDays(8), stored.get("date_resumption").getAsString());
        // the class teacher of JSS 1 A (teacher, id 3) is told
        assertTrue(server.getSchool().list("notifications").toString().contains("\"user_id\":3,"));
    }

    /**
     * Same offset-from-today idea as the events test, but in the yyyy-MM-dd form that the note is
     * stored with.
     */
    private static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Only a position is clicked, so the labels list must follow the popup's item order.
     */
    private static void pickReason(Activity note, String reason) {
        note.findViewById(R.id.textView54).performClick();
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(list.getContentView());
        List<String> labels = List.of("Sick", "Travel", "Not Available", "Other Reasons");
        // A null view and an id of 0 are passed; the screen is expected to read only the position.
        items.performItemClick(null, labels.indexOf(reason), 0);
    }

    /**
     * Searches the popup's content depth-first for the first ListView, returning null if there is
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
