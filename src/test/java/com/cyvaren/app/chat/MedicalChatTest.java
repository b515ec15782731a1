/*
 * Covers medical chats between a parent and the nurse. The parent opens the one medical room from
 * the menu, which marks it read on the server, then sends and receives messages. The nurse checks
 * how her room list is sorted and searched, then opens a room and chats. A last test opens both
 * sides of one room at once and switches the signed-in account before each send, checking that
 * every message shows on both lists.
 */
package com.cyvaren.app.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.menu.MenuActivity;
import com.cyvaren.app.parent.menu.items.medical.MedicalActivity;
import com.cyvaren.app.parent.menu.items.medical.tabs.chat.MedicalChatActivity;
import com.cyvaren.app.teacher.menu.MainTeacherActivity;
import com.cyvaren.app.teacher.menu.item.medical.MedicalTeacherActivity;
import com.cyvaren.app.teacher.menu.item.medical.tabs.chat.MedicalChatTeacherActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Medical rooms and the medical chat, parent side (with the nurse) and the nurse's side. */
public class MedicalChatTest extends ChatTest {

    @Test
    public void parentOpensMedicalRoomAndChatsLive() {
        signIn("student", "student123", true);
        Activity menu = start(MenuActivity.class, null);
        menu.findViewById(R.id.menu_medical).performClick();
        Activity rooms = next(menu);
        assertTrue(rooms instanceof MedicalActivity);
        RecyclerView list = recycler(rooms, R.id.recycler);
        // The parent has one medical room. Its row shows the nurse's name, the last message and an
        // unread count of "1".
        waitUntil(() -> count(list) == 1);
        List<String> row = rows(list);
        assertTrue(row.toString(), row.contains("Joy Eze") && row.contains("Only if the fever comes back.") && row.contains("1"));

        // tap() is used because this list reacts to touches rather than clicks.
        tap(list, 0);
        Activity chat = next(rooms);
        assertTrue(chat instanceof MedicalChatActivity);
        assertEquals("Joy Eze", ((TextView) chat.findViewById(R.id.textView9)).getText().toString());
        RecyclerView messages = recycler(chat, R.id.recycler);
        // The room holds three stored messages, with the earliest shown first.
        waitUntil(() -> count(messages) == 3);
        assertTrue(rows(messages).get(0).startsWith("Chinedu had a mild fever"));
        // Opening the chat sets the room's un_read to 0 on the server. The default of -1 makes a
        // missing field fail the assert.
        assertEquals(0, Json.i(school().room("medical", user(101), user(8)), "un_read", -1));

        TextView send = chat.findViewById(R.id.send_text);
        EditText input = chat.findViewById(R.id.enter_text);
        // Send is disabled for empty input and enabled as soon as text is typed.
        assertFalse(send.isEnabled());
        input.setText("He is much better today.");
        assertTrue(send.isEnabled());
        send.performClick();
        waitUntil(() -> count(messages) == 4 && input.getText().length() == 0);
        // The newest stored message of the 101–8 medical room must be the text just sent, so it
        // really reached the server.
        List<JsonObject> stored = school().conversation("medical", 101, 8);
        assertEquals("He is much better today.", Json.str(stored.get(stored.size() - 1), "message"));
        assertTrue(rows(messages).contains("He is much better today."));

        // Nurse 8 replies; the reply must appear live as the fifth row.
        sendAs("medical", 8, 101, "Good to hear. Plenty of water, please.", 101);
        waitUntil(() -> count(messages) == 5);
        assertTrue(rows(messages).contains("Good to hear. Plenty of water, please."));

        // A message of another medical room is left for that room
        otherRoomMessageIsLeft(messages, "medical", 101, 1, "Please see me about his check-up.", 8, "Let me know if he coughs.");
    }

    @Test
    public void nurseSearchesRoomsAndChatsLive() {
        signIn("nurse", "nurse123", false);
        Activity menu = start(MainTeacherActivity.class, null);
        menu.findViewById(R.id.menu_medical).performClick();
        Activity rooms = next(menu);
        assertTrue(rooms instanceof MedicalTeacherActivity);
        RecyclerView list = recycler(rooms, R.id.recycler);
        // The nurse sees seven rooms, one per student.
        waitUntil(() -> count(list) == 7);
        // Latest chat first: Chinedu's (his parent's question unread), then Amaka's, then the others by name
        List<String> texts = rows(list);
        // rows() flattens all texts of all rows in order. Index 0 is the first row's name, 2 its
        // class, 3 its unread count and 4 the second row's name, so Chinedu's room with its unread
        // question comes first and Amaka's comes second.
        assertEquals("Chinedu Emeka Okeke", texts.get(0));
        assertEquals("JSS 1 - A", texts.get(2));
        assertEquals("1", texts.get(3));
        assertEquals("Amaka Obi", texts.get(4));

        EditText search = rooms.findViewById(R.id.search);
        // Searching with an empty field shows the prompt; a query with no match shows a dialog and
        // empties the list.
        rooms.findViewById(R.id.searchBtn).performClick();
        assertEquals("Please input something to search.", dialogMessage());
        search.setText("zzz");
        rooms.findViewById(R.id.searchBtn).performClick();
        assertEquals("Sorry, no matches found for your query.", dialogMessage());
        assertEquals(0, count(list));
        // Clearing the field brings back all seven rooms without pressing search, and "amaka" in
        // lowercase narrows the list to one room.
        search.setText("");
        assertEquals(7, count(list));
        search.setText("amaka");
        assertEquals(1, count(list));

        // Position 0 of the filtered list opens the room with student 102.
        row(list, 0).performClick();
        Activity chat = next(rooms);
        assertTrue(chat instanceof MedicalChatTeacherActivity);
        RecyclerView messages = recycler(chat, R.id.recycler);
        waitUntil(() -> count(messages) == 1);
        assertTrue(rows(messages).contains("Please send Amaka's allergy form."));

        EditText input = chat.findViewById(R.id.enter_text);
        input.setText("Form received, thank you.");
        chat.findViewById(R.id.send_text).performClick();
        waitUntil(() -> count(messages) == 2 && input.getText().length() == 0);
        // The newest stored message of the 8–102 room must be the nurse's text.
        List<JsonObject> stored = school().conversation("medical", 8, 102);
        assertEquals("Form received, thank you.", Json.str(stored.get(stored.size() - 1), "message"));

        sendAs("medical", 102, 8, "You are welcome.", 8);
        waitUntil(() -> count(messages) == 3);
        assertTrue(rows(messages).contains("You are welcome."));

        // Parent 101 writes to nurse 8 while the room with 102 is open.
        otherRoomMessageIsLeft(messages, "medical", 8, 101, "His fever is gone.", 102, "The form is in her bag.");
    }

    /** The parent's and the nurse's chat of one room open at once: every message, either way, shows live on both. */
    @Test
    public void bothSidesOfARoomOpenAtOnceShowEveryMessage() {
        // The parent chat is started directly with the room extra, without a push or the room
        // list.
        signIn("student", "student123", true);
        Activity parent = start(MedicalChatActivity.class, new Intent().putExtra("room", room("medical", 101, 8)));
        RecyclerView parentMessages = recycler(parent, R.id.recycler);
        waitUntil(() -> count(parentMessages) == 3);
        // Both activities run in one process with one session. The session is therefore switched
        // to the typing side before each send below.
        signIn("nurse", "nurse123", false);
        Activity nurse = start(MedicalChatTeacherActivity.class, new Intent().putExtra("room", room("medical", 8, 101)));
        RecyclerView nurseMessages = recycler(nurse, R.id.recycler);
        waitUntil(() -> count(nurseMessages) == 3);
        // Three rounds, nurse first and then parent in each, give six messages such as "Nurse 2".
        for (int i = 1; i <= 3; i++) {
            for (Activity side : new Activity[]{nurse, parent}) {
                if (side == parent) signIn("student", "student123", true);
                else signIn("nurse", "nurse123", false);
                String text = (side == parent ? "Parent " : "Nurse ") + i;
                ((EditText) side.findViewById(R.id.enter_text)).setText(text);
                side.findViewById(R.id.send_text).performClick();
                // Each message must appear on both lists before the next send, so every message is
                // checked live on both sides.
                waitUntil(() -> rows(parentMessages).contains(text) && rows(nurseMessages).contains(text));
            }
        }
        // At the end both lists hold the same texts in the same order.
        assertEquals(rows(parentMessages), rows(nurseMessages));
    }
}
