/*
 * Runs the security gate screen end to end under Robolectric against the school server that
 * ServerBackedTest provides, signing in as a security user and reaching the screen through the
 * teacher menu. A temporary template file plays the finger on the reader, and its path is
 * published in the cyvaren.fingerprint system property for each test. The test relies on
 * placeFinger's rewrite of that file to trigger each new capture. recorded() reads back only the
 * gate_attendance rows added after the count kept in seeded, so that count must be taken after
 * sign-in and before any capture.
 */
package com.cyvaren.app.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.auth.LogoutTest;
import com.cyvaren.app.teacher.TeacherNotificationActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The security gate: a security user opens it from the teacher menu, enrols a fingerprint and marks gate attendance. */
public class SecurityGateTest extends ServerBackedTest {

    /**
     * Template file read as the finger on the reader; a new one is created before each test and
     * deleted after it.
     */
    private File finger;

    @Before
    public void fingerOnTheReader() throws IOException {
        finger = File.createTempFile("finger", ".tpl");
        Files.write(finger.toPath(), "chinedu-right-thumb".getBytes(StandardCharsets.UTF_8));
        // The property is cleared again in liftFinger, so the path never carries over to another
        // test.
        System.setProperty("cyvaren.fingerprint", finger.getPath());
    }

    @After
    public void liftFinger() {
        System.clearProperty("cyvaren.fingerprint");
        finger.delete();
    }

    /**
     * Number of gate_attendance rows that existed before this test captured anything. It stays 0
     * in tests that never set it.
     */
    private int seeded;

    /** Gate attendance the server recorded during the test. */
    private List<JsonObject> recorded() {
        List<JsonObject> out = new ArrayList<>();
        // Copies the rows while holding the school object's monitor, so the snapshot is not taken
        // while another thread holding that lock is changing the list.
        synchronized (server.getSchool()) {
            List<JsonElement> all = new ArrayList<>();
            server.getSchool().list("gate_attendance").forEach(all::add);
            // Skips the rows that were there before the test. For example, with 4 seeded rows and
            // 6 now, subList(4, 6) returns the two rows this test added.
            for (JsonElement e : all.subList(seeded, all.size())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static Activity teacherMenu() {
        Activity home = start(TeacherNotificationActivity.class, new Intent());
        // Goes through the home screen's bottom bar instead of starting the menu directly, so the
        // real navigation is what gets tested.
        home.findViewById(R.id.artists_container).performClick();
        LogoutTest.nextName(home);
        return next(home);
    }

    private static Activity gateFromTheMenu() {
        Activity menu = teacherMenu();
        View entry = menu.findViewById(R.id.menu_security);
        // The caller must already be signed in as security staff, or the entry is hidden and this
        // assertion fails.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        LogoutTest.nextName(menu);
        return next(menu);
    }

    @Test
    public void enrolAFingerprintThenTheSameFingerMarksGateAttendance() {
        signIn("security", "security123", false);
        // Taken after sign-in and before the first capture, so recorded() sees only the rows this
        // test produces.
        seeded = server.getSchool().list("gate_attendance").size();
        Activity gate = gateFromTheMenu();
        assertEquals(VerifyUserActivity.class, gate.getClass());
        View capture = gate.findViewById(R.id.capture);

        capture.performClick();
        // Until an attendance type is chosen, a capture only raises this toast.
        assertEquals("Please select Attendance type", ShadowToast.getTextOfLatestToast());

        Spinner type = gate.findViewById(R.id.statusSpinner);
        type.setSelection(1);
        // Idling the main looper delivers the spinner's selection callback before the status label
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CLOCK-IN", ((TextView) gate.findViewById(R.id.status)).getText().toString());
        // Uses reflection to wait for the screen's private mCurrentDevice to be set, so the next
        // capture has a device to read from.
        waitUntil(() -> field(gate, "mCurrentDevice") != null);

        // No one is enrolled yet: the failure state.
        capture.performClick();
        waitUntil(() -> gate.findViewById(R.id.noMatchFoundGroup).getVisibility() == View.VISIBLE);

        // Enrol the captured finger for Chinedu: his clock-in is recorded.
        gate.findViewById(R.id.selectStudent).performClick();
        // The picker is started for a result, and its intent is replayed into a real
        // SelectStudentActivity. That lets the picker's reply go back to the gate screen through
        // receiveResult.
        Intent pick = shadowOf(gate).getNextStartedActivityForResult().intent;
        Activity select = start(SelectStudentActivity.class, pick);
        ListView list = select.findViewById(R.id.select_student_list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        int chinedu = -1;
        // Keeps the last row whose text starts with the first name. If nothing matches it stays
        // -1, and the click below would fail.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith("Chinedu")) chinedu = i;
        }
        list.performItemClick(list.getAdapter().getView(chinedu, null, list), chinedu, chinedu);
        assertTrue(select.isFinishing());
        shadowOf(gate).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Returning the pick enrols the held capture for student 101 and records a clock-in row
        // under the type chosen earlier.
        waitUntil(() -> recorded().size() == 1);
        assertEquals(101, recorded().get(0).get("student_id").getAsInt());
        assertEquals("clock-in", recorded().get(0).get("status").getAsString());
        assertEquals("Attendance marked successfully", ShadowToast.getTextOfLatestToast());

        // The reader waits for the next finger: the same thumb again is matched and marked.
        placeFinger("chinedu-right-thumb");
        // A second row for the same student shows that the enrolled template now matches.
        waitUntil(() -> recorded().size() == 2);
        assertEquals(101, recorded().get(1).get("student_id").getAsInt());
        // the match stays shown while the reader waits for the next finger
        assertEquals(View.VISIBLE, gate.findViewById(R.id.matchFoundContainer).getVisibility());
        assertTrue(((TextView) gate.findViewById(R.id.studentName)).getText().toString().startsWith("Chinedu"));

        // A finger no one enrolled: the failure state, nothing recorded.
        placeFinger("stranger-thumb");
        waitUntil(() -> gate.findViewById(R.id.noMatchFoundGroup).getVisibility() == View.VISIBLE);
        // Still two rows: the unmatched finger shows the failure state and records nothing.
        assertEquals(2, recorded().size());
    }

    private void placeFinger(String template) {
        try {
            long before = finger.lastModified();
            Files.write(finger.toPath(), template.getBytes(StandardCharsets.UTF_8));
            // Sets the modification time a full second past the old one. Because file times can
            // have coarse resolution, an unchanged time could hide the new content.
            finger.setLastModified(before + 1000);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void onlySecurityStaffSeeTheGateEntry() {
        signIn("teacher", "teacher123", false);
        assertEquals(View.GONE, teacherMenu().findViewById(R.id.menu_security).getVisibility());
    }

    /**
     * Looks only at fields declared on the owner's own class, not its superclasses. A wrong name
     * comes out as a RuntimeException.
     */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
