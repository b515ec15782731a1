/*
 * Exercises group chats from both roles against the test server. The parent opens the group list
 * from the menu, searches it, and chats live in a group. The teacher creates, edits and deletes
 * groups through a dialog fragment, and chats in a group. teacherGroups gives the teacher tests a
 * shared start; last reads the newest stored message of a group; dialogFragment and dialogView
 * find the create/edit dialog, which lives in a fragment's child manager under the tag "Dialog".
 */
package com.cyvaren.app.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.menu.MenuActivity;
import com.cyvaren.app.parent.menu.items.communication.GroupChatActivity;
import com.cyvaren.app.parent.menu.items.communication.GroupMessagesCommunicationActivity;
import com.cyvaren.app.server.model.response.GetMessagesResponse;
import com.cyvaren.app.teacher.menu.MainTeacherActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.GroupChatTeacherActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.GroupMessagesCommunicationTeacherActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.chat.ChatCommunicationTeacherAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Group chats: the parent's list and chat, the teacher's create/edit/delete and chat, and the server's group rules. */
public class GroupChatTest extends ChatTest {

    @Test
    public void parentSearchesGroupsAndChatsLive() {
        signIn("student", "student123", true);
        // The menu starts with no Intent; the communication item then opens the parent's group
        // list.
        Activity menu = start(MenuActivity.class, null);
        menu.findViewById(R.id.menu_communication).performClick();
        Activity groups = next(menu);
        assertTrue(groups instanceof GroupMessagesCommunicationActivity);
        RecyclerView list = recycler(groups, R.id.recycler);
        // This parent belongs to two groups.
        waitUntil(() -> count(list) == 2);
        List<String> first = texts(row(list, 0));
        // The first row shows the group name, its last message and an unread count of "2". The
        // total kept in preferences after loading also equals 2.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("JSS 1 A Parents", "The PTA meeting is on Friday at 4 pm.", "2")));
        assertEquals(2, new SharedPreferenceManager(groups).getTotalGroupUnreadCount());

        EditText search = groups.findViewById(R.id.search);
        // Searching with an empty field only brings up a prompt dialog.
        groups.findViewById(R.id.searchBtn).performClick();
        assertEquals("Please input something to search.", dialogMessage());
        search.setText("choir");
        groups.findViewById(R.id.searchBtn).performClick();
        // A query that matches nothing shows a dialog and empties the list.
        assertEquals("Sorry, no matches found for your query.", dialogMessage());
        assertEquals(0, count(list));
        // Typing alone filters the list, without pressing search, and matching ignores case:
        // "MATHS" leaves one group.
        search.setText("MATHS");
        assertEquals(1, count(list));

        // The filtered position 0 is the only match, so this opens that group.
        row(list, 0).performClick();
        Activity chat = next(groups);
        assertTrue(chat instanceof GroupChatActivity);
        RecyclerView messages = recycler(chat, R.id.recycler);
        waitUntil(() -> count(messages) == 1);
        assertTrue(texts(row(messages, 0)).containsAll(Arrays.asList("Maths club meets after school on Wednesday.", "John Adeyemi")));

        EditText input = chat.findViewById(R.id.enter_text);
        input.setText("Chinedu will bring his calculator.");
        chat.findViewById(R.id.send_text).performClick();
        waitUntil(() -> count(messages) == 2 && input.getText().length() == 0);
        // last(2) reads the newest stored message of group 2, the one opened here. Its sender must
        // be parent 101.
        JsonObject sent = last(2);
        assertEquals("Chinedu will bring his calculator.", Json.str(sent, "message"));
        assertEquals(101, Json.i(sent, "sender_id", 0));

        // Tunde's parent writes in the group: the live row shows the sender's name
        sendAs("group", 103, 2, "So will Tunde.", 3, 101);
        // The live row from parent 103 must carry that sender's name, not just the text.
        waitUntil(() -> count(messages) == 3);
        assertTrue(texts(row(messages, 2)).containsAll(Arrays.asList("So will Tunde.", "Tunde Bakare")));
    }

    @Test
    public void teacherCreatesEditsAndDeletesGroups() {
        Activity groups = teacherGroups();
        RecyclerView list = recycler(groups, R.id.recycler);

        // Opens the create dialog, whose button reads "Create Group Chat".
        groups.findViewById(R.id.textView141).performClick();
        View dialog = dialogView(groups);
        TextView create = dialog.findViewById(R.id.textView142);
        assertEquals("Create Group Chat", create.getText().toString());
        // With an empty name, a validation toast appears and nothing is created.
        create.performClick();
        assertEquals("Enter name of the group!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.textView10)).setText("Science Fair");
        // With a name but no student picked, a second validation toast appears.
        create.performClick();
        assertEquals("Pick students!", ShadowToast.getTextOfLatestToast());
        // The class teacher has one class: its students load at once and the class picker hides
        RecyclerView students = dialog.findViewById(R.id.recycler_view);
        // This teacher has one class, so its two students load without a class being picked.
        waitUntil(() -> count(students) == 2);
        assertEquals(View.GONE, dialog.findViewById(R.id.selectionLayout).getVisibility());
        // rows() here returns only the student names, in list order.
        assertEquals(Arrays.asList("Amaka Obi", "Chinedu Emeka Okeke"), rows(students));
        // Ticking row 0 picks the first student. The stored group then lists only that student's
        // id, 102, and teacher 3 as owner.
        row(students, 0).performClick();
        create.performClick();
        // The create call is asynchronous, so the test waits for its success toast.
        waitUntil(() -> "Group \"Science Fair\" created".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject created = Json.find(school().list("groups"), "name", "Science Fair");
        assertEquals("[102]", created.get("members").toString());
        assertEquals(3, Json.i(created, "owner_id", 0));

        // Closing the dialog reloads the list, which now holds three groups with the new one at
        // index 2.
        dialog.findViewById(R.id.imageView47).performClick();
        waitUntil(() -> count(list) == 3);
        assertTrue(texts(row(list, 2)).contains("Science Fair"));

        // Edit the third row: its members come back ticked, the name is changed
        row(list, 2).findViewById(R.id.edit_group).performClick();
        // Edit shows the dialog fragment again, so the test waits until it and its view exist.
        waitUntil(() -> dialogFragment(groups) != null && dialogFragment(groups).getView() != null);
        View edit = dialogView(groups);
        // In edit mode the same dialog's button reads "Save", and the name field is filled with
        // the current name.
        assertEquals("Save", ((TextView) edit.findViewById(R.id.textView142)).getText().toString());
        EditText name = edit.findViewById(R.id.textView10);
        assertEquals("Science Fair", name.getText().toString());
        name.setText("Science Fair Team");
        RecyclerView ticked = edit.findViewById(R.id.recycler_view);
        waitUntil(() -> count(ticked) == 2);
        // The saved member comes back ticked.
        assertTrue(((android.widget.CheckBox) row(ticked, 0).findViewById(R.id.checkBox4)).isChecked());
        edit.findViewById(R.id.textView142).performClick();
        waitUntil(() -> "Group \"Science Fair Team\" updated".equals(ShadowToast.getTextOfLatestToast()));
        // The rename updates the same record, found by its id. The unchanged count of 3 shows that
        // no new group was made.
        assertEquals("Science Fair Team", Json.str(school().byId("groups", Json.id(created)), "name"));
        assertEquals(3, school().list("groups").size());
        edit.findViewById(R.id.imageView47).performClick();
        waitUntil(() -> texts(row(list, 2)).contains("Science Fair Team"));

        // Delete the second row (Maths Club), not the first
        row(list, 1).findViewById(R.id.delete_group).performClick();
        // The delete button brings up a confirmation alert; its message is compared word for word.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this?Maths Club ?", shadowMessage(confirm));
        // The positive button confirms the delete.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> count(list) == 2);
        // Maths Club is group 2 on the server, and after the delete no record with that id is
        // found.
        assertNull(school().byId("groups", 2));
        // The result is reported in a new alert dialog.
        assertEquals("Group \"Maths Club\" deleted", shadowMessage(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void teacherChatsInGroupLive() {
        Activity groups = teacherGroups();
        // Row 0 is the first group, checked in teacherGroups.
        row(recycler(groups, R.id.recycler), 0).performClick();
        Activity chat = next(groups);
        assertTrue(chat instanceof GroupChatTeacherActivity);
        RecyclerView messages = recycler(chat, R.id.recycler);
        // This group starts with two stored messages.
        waitUntil(() -> count(messages) == 2);
        assertTrue(rows(messages).contains("Welcome to the JSS 1 A parents' group."));

        EditText input = chat.findViewById(R.id.enter_text);
        input.setText("Please bring the report cards.");
        chat.findViewById(R.id.send_text).performClick();
        waitUntil(() -> count(messages) == 3 && input.getText().length() == 0);
        // last(1) reads the newest stored message of group 1, which must be the teacher's text.
        assertEquals("Please bring the report cards.", Json.str(last(1), "message"));

        // Parent 102 writes to group 1, pushed to teacher 3 and parent 101.
        sendAs("group", 102, 1, "We will.", 3, 101);
        waitUntil(() -> count(messages) == 4);
        assertTrue(texts(row(messages, 3)).containsAll(Arrays.asList("We will.", "Amaka Obi")));
        List<GetMessagesResponse> items = ((ChatCommunicationTeacherAdapter) messages.getAdapter()).getData();
        // Item 3 is the live message; its avatar is checked by suffix only, so the host prefix
        // does not matter.
        assertTrue(items.get(3).avatar.endsWith("/files/student-amaka.png"));
    }


    /**
     * Signs in as the teacher, opens communication from the teacher menu and waits for the two
     * groups. It checks that the first row shows the group name and its class label, then returns
     * the list activity so the caller can go on from it.
     */
    private Activity teacherGroups() {
        signIn("teacher", "teacher123", false);
        Activity menu = start(MainTeacherActivity.class, null);
        menu.findViewById(R.id.menu_communication).performClick();
        Activity groups = next(menu);
        assertTrue(groups instanceof GroupMessagesCommunicationTeacherActivity);
        RecyclerView list = recycler(groups, R.id.recycler);
        waitUntil(() -> count(list) == 2);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("JSS 1 A Parents", "JSS 1 - A")));
        return groups;
    }

    /** The newest group message stored on the server. */
    private static JsonObject last(int groupId) {
        // Keeps the server messages whose type is "group" and whose room_id equals groupId. A
        // missing room_id reads as 0, so it matches no real group id. The last match counts as
        // newest, which relies on the stored order; with no match, get throws.
        List<JsonObject> msgs = Json.where(school().list("messages"), m -> "group".equals(Json.s(m, "type")) && Json.i(m, "room_id", 0) == groupId);
        return msgs.get(msgs.size() - 1);
    }

    /**
     * Looks only in the child manager of each top-level fragment, not in the activity's own
     * manager. The first fragment tagged "Dialog" wins, and null means the dialog is not shown
     * yet.
     */
    private static DialogFragment dialogFragment(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            Fragment d = f.getChildFragmentManager().findFragmentByTag("Dialog");
            if (d != null) return (DialogFragment) d;
        }
        return null;
    }

    /**
     * The dialog shows up asynchronously, so the test waits for both the fragment and its view
     * before returning the view.
     */
    private static View dialogView(Activity activity) {
        waitUntil(() -> dialogFragment(activity) != null && dialogFragment(activity).getView() != null);
        return dialogFragment(activity).getView();
    }

    /**
     * Framework AlertDialog has no public getter for its message, so Robolectric's shadow supplies
     * it.
     */
    private static String shadowMessage(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
    }
}
