/*
 * Drives the daily parent–teacher chat against the test server from both sides. Each test signs
 * in, builds a push Intent whose "room" extra is the server's own listing of that pair's room, and
 * expects the launch screen to hand over to the chat activity. The chat must then show the stored
 * history, post a typed message that the server stores as the conversation's newest, and show the
 * partner's reply sent through sendAs. Last, a message meant for another room must stay off this
 * list and stay in Firebase.
 */
package com.cyvaren.app.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.menu.items.communication.tab.chat.CommunicationChatActivity;
import com.cyvaren.app.parent.timeline.MainActivity;
import com.cyvaren.app.server.model.response.GetMessagesResponse;
import com.cyvaren.app.teacher.TeacherNotificationActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.chat.ChatCommunicationTeacherAdapter;
import com.cyvaren.app.teacher.menu.item.communication.tabs.chat.CommunicationChatTeacherActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The daily 1:1 chat between a parent and a teacher, opened from the "daily" push on each side. */
public class DailyChatTest extends ChatTest {

    @Test
    public void parentOpensDailyChatFromPushAndChatsLive() {
        signIn("student", "student123", true);
        // The Intent targets the launcher, not the chat. Its "room" is parent 101's view of the
        // room with teacher 3, turned into the app's model by room().
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("push_type", "daily").putExtra("room", room("daily", 101, 3));
        // The instanceof check below shows that push_type "daily" sent the parent straight on to
        // the parent chat screen.
        Activity chat = next(start(MainActivity.class, push));
        assertTrue(chat instanceof CommunicationChatActivity);
        // The header shows the partner's name, which comes from the room extra.
        assertEquals("John Adeyemi", ((TextView) chat.findViewById(R.id.textView9)).getText().toString());
        RecyclerView messages = recycler(chat, R.id.recycler);
        // Waiting on the adapter count rather than on rows keeps the asserts below from running
        // before the history has loaded.
        waitUntil(() -> count(messages) == 1);
        List<String> history = rows(messages);
        assertTrue(history.toString(), history.contains("Chinedu did well in today's Maths test.") && history.contains("John Adeyemi"));

        TextView send = chat.findViewById(R.id.send_text);
        EditText input = chat.findViewById(R.id.enter_text);
        // The send button stays disabled while the input is empty.
        assertFalse(send.isEnabled());
        input.setText("Thank you, sir.");
        send.performClick();
        // A count of 2 together with an emptied field means the send finished: the row was added
        // and the input was cleared.
        waitUntil(() -> count(messages) == 2 && input.getText().length() == 0);
        // Checks the server side too: the newest stored message of the 101–3 daily room must be
        // this text, so it was really posted.
        List<JsonObject> stored = school().conversation("daily", 101, 3);
        assertEquals("Thank you, sir.", Json.str(stored.get(stored.size() - 1), "message"));

        // The teacher answers: the live row carries his name and avatar
        sendAs("daily", 3, 101, "He should revise fractions this weekend.", 101);
        // The reply arrives live, without a reload, and becomes row 2.
        waitUntil(() -> count(messages) == 3);
        List<String> live = texts(row(messages, 2));
        assertTrue(live.toString(), live.contains("He should revise fractions this weekend.") && live.contains("John Adeyemi"));

        // Another teacher's daily message belongs to her room: not shown here, and left for that room
        otherRoomMessageIsLeft(messages, "daily", 101, 4, "Chinedu left his English book in class.", 3, "See you on Monday.");
    }

    @Test
    public void teacherOpensDailyChatFromPushAndChatsLive() {
        signIn("teacher", "teacher123", false);
        // The same push route on the teacher side, with the room listed from teacher 3's view and
        // parent 101 as the partner.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), TeacherNotificationActivity.class)
                .putExtra("push_type", "daily").putExtra("room", room("daily", 3, 101));
        Activity chat = next(start(TeacherNotificationActivity.class, push));
        assertTrue(chat instanceof CommunicationChatTeacherActivity);
        RecyclerView messages = recycler(chat, R.id.recycler);
        waitUntil(() -> count(messages) == 1);
        assertTrue(rows(messages).contains("Chinedu did well in today's Maths test."));

        EditText input = chat.findViewById(R.id.enter_text);
        input.setText("Please sign his homework diary.");
        chat.findViewById(R.id.send_text).performClick();
        waitUntil(() -> count(messages) == 2 && input.getText().length() == 0);
        List<JsonObject> stored = school().conversation("daily", 3, 101);
        assertEquals("Please sign his homework diary.", Json.str(stored.get(stored.size() - 1), "message"));

        sendAs("daily", 101, 3, "Signed, thank you.", 3);
        waitUntil(() -> count(messages) == 3);
        List<String> row = texts(row(messages, 2));
        // The parent's message is shown under the student's name.
        assertTrue(row.toString(), row.contains("Signed, thank you.") && row.contains("Chinedu Emeka Okeke"));
        // The avatar is not on-screen text, so the adapter's data is read; its last item is the
        // live message just received.
        List<GetMessagesResponse> items = ((ChatCommunicationTeacherAdapter) messages.getAdapter()).getData();
        GetMessagesResponse live = items.get(items.size() - 1);
        // Only the suffix is checked, so the assert holds whatever host prefix the path carries.
        assertTrue(live.avatar, live.avatar.endsWith("/files/student-student.png"));

        // Parent 102 writes to teacher 3 while the chat with 101 is open.
        otherRoomMessageIsLeft(messages, "daily", 3, 102, "Amaka will be absent tomorrow.", 101, "He has done his homework.");
    }
}
