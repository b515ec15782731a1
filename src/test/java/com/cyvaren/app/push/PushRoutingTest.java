/*
 * Checks how the parent home and the teacher notification activity route a push tap. tap starts
 * the home activity with push_type and an empty room extra. opened skips started intents until one
 * names a component. Before each tap, parent sets every unread counter to 3, so only the routed
 * screen's counter is expected to drop to 0. Timeline push types move the home pager to a tab
 * instead of opening a screen, and unknown types open nothing. The teacher routes check which chat
 * counters each type clears.
 */
package com.cyvaren.app.push;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.menu.items.communication.GroupChatActivity;
import com.cyvaren.app.parent.menu.items.communication.tab.chat.CommunicationChatActivity;
import com.cyvaren.app.parent.menu.items.document.DocumentActivity;
import com.cyvaren.app.parent.menu.items.event.EventActivity;
import com.cyvaren.app.parent.menu.items.medical.tabs.chat.MedicalChatActivity;
import com.cyvaren.app.parent.menu.items.note.NoteActivity;
import com.cyvaren.app.parent.menu.items.report.StudentReportActivity;
import com.cyvaren.app.parent.menu.items.suggestion.SuggestionActivity;
import com.cyvaren.app.parent.timeline.MainActivity;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.teacher.TeacherNotificationActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.GroupChatTeacherActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.chat.CommunicationChatTeacherActivity;
import com.cyvaren.app.teacher.menu.item.medical.tabs.chat.MedicalChatTeacherActivity;
import com.cyvaren.app.teacher.menu.item.transfer.TransferLetterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.ToIntFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A notification tap: the home activity gets push_type (and room), opens that screen and clears its unread count. */
public class PushRoutingTest extends ServerBackedTest {

    /**
     * Counters are set and read through this manager on the application context.
     */
    private final SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
    /**
     * An empty room is enough, because only its class is compared after routing.
     */
    private final GetMessagesRoomResponse room = new GetMessagesRoomResponse();

    private Activity tap(Class<? extends Activity> home, String type) {
        // The room must be Serializable, since the routed intent is read back with
        // getSerializableExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), home).putExtra("push_type", type).putExtra("room", room);
        return start(home, intent);
    }

    /** The screen the home opened for the push (permission requests passed over). */
    private static Intent opened(Activity home) {
        Intent intent;
        // The empty body is intended: the condition itself takes and discards each intent without
        // a component, and stops at a named screen or when none remain.
        while ((intent = shadowOf(home).getNextStartedActivity()) != null && intent.getComponent() == null) {
        }
        return intent;
    }

    private void parent(String type, Class<?> screen, ToIntFunction<SharedPreferenceManager> count) {
        // Every counter is set to 3, so a 0 afterwards shows that the routed type cleared its own
        // counter; the others are not asserted.
        prefs.setDocumentCount(3);
        prefs.setEventCount(3);
        prefs.setReportCount(3);
        prefs.setSuggestionCount(3);
        prefs.setUnreadChatCount(3);
        prefs.setMedicalMessageCount(3);
        Intent intent = opened(tap(MainActivity.class, type));
        assertEquals(type, screen.getName(), intent.getComponent().getClassName());
        assertEquals(type, 0, count.applyAsInt(prefs));
        // Only the three chat types are expected to pass the room extra on to their screen.
        if (type.equals("group") || type.equals("daily") || type.equals("medical")) {
            assertEquals(room.getClass(), intent.getSerializableExtra("room").getClass());
        }
    }

    @Test
    public void parentPushesOpenTheirScreens() {
        signIn("student", "student123", true);
        // Each call reseeds the counters, so the calls are independent; group and daily both clear
        // the unread chat count.
        parent("document", DocumentActivity.class, SharedPreferenceManager::getDocumentCount);
        parent("event", EventActivity.class, SharedPreferenceManager::getEventCount);
        parent("report", StudentReportActivity.class, SharedPreferenceManager::getReportCount);
        parent("suggestion_reply", SuggestionActivity.class, SharedPreferenceManager::getSuggestionCount);
        parent("group", GroupChatActivity.class, SharedPreferenceManager::getUnreadChatCount);
        parent("daily", CommunicationChatActivity.class, SharedPreferenceManager::getUnreadChatCount);
        parent("medical", MedicalChatActivity.class, SharedPreferenceManager::getMedicalMessageCount);

        // The suggestion screen is told it came from the push; the document screen opens and loads.
        Intent suggestion = opened(tap(MainActivity.class, "suggestion_reply"));
        // The push type is passed on so the suggestion screen can open on its mailbox page.
        assertEquals("suggestion_reply", suggestion.getStringExtra("push_type"));
        assertSame(DocumentActivity.class, next(tap(MainActivity.class, "document")).getClass());
    }

    @Test
    public void parentTimelinePushesOpenTheirTab() {
        signIn("student", "student123", true);
        // Timeline types choose a pager page: assignment is page 1, and both attendance types are
        // page 2.
        assertEquals(1, ((ViewPager) tap(MainActivity.class, "assignment").findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) tap(MainActivity.class, "gate_attendance").findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) tap(MainActivity.class, "student_attendance").findViewById(R.id.view_pager)).getCurrentItem());
        Activity plain = tap(MainActivity.class, "unknown");
        // An unknown type leaves the pager on page 0 and starts no screen.
        assertEquals(0, ((ViewPager) plain.findViewById(R.id.view_pager)).getCurrentItem());
        assertNull(opened(plain));
    }

    @Test
    public void teacherPushesOpenTheirScreens() {
        signIn("teacher", "teacher123", false);
        // Each pair maps a push type to the teacher screen it must open; for teachers,
        // student_attendance goes to NoteActivity.
        Object[][] routes = {{"student_attendance", NoteActivity.class}, {"event", EventActivity.class},
                {"report", StudentReportActivity.class}, {"medical", MedicalChatTeacherActivity.class},
                {"daily", CommunicationChatTeacherActivity.class}, {"group", GroupChatTeacherActivity.class},
                {"transfer_letter", TransferLetterActivity.class}};
        for (Object[] route : routes) {
            // Both chat counters are reset to 2 before every tap, so each route is judged on its
            // own.
            prefs.setUnreadChatCount(2);
            prefs.setMedicalMessageCount(2);
            Intent intent = opened(tap(TeacherNotificationActivity.class, (String) route[0]));
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
            String type = (String) route[0];
            // For example, "daily" expects the chat count 0 and the medical count 2, "medical"
            // expects 2 and 0, and "event" leaves both at 2.
            assertEquals(type, type.equals("daily") || type.equals("group") ? 0 : 2, prefs.getUnreadChatCount());
            assertEquals(type, type.equals("medical") ? 0 : 2, prefs.getMedicalMessageCount());
        }
        assertNull(opened(tap(TeacherNotificationActivity.class, "unknown")));
    }
}
