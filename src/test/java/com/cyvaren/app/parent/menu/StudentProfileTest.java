/*
 * Exercises the student profile: the bio and parents tabs, then an edit sent to the seeded server.
 * The edit form first rejects a bad father's e-mail with a field error and stores nothing. A valid
 * submission then updates student 101's record, logs one profile edit, refreshes the locally
 * stored full name and shows an approval dialog. Confirming the dialog finishes the edit screen
 * with RESULT_OK. That result is handed back to the profile, whose timeline tab must then show the
 * new address.
 */
package com.cyvaren.app.parent.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentProfileTest extends ParentMenuTestBase {

    @Test
    public void profilePagesThenAnEditTheServerKeeps() throws ReflectiveOperationException {
        startAndLeave(com.cyvaren.app.parent.menu.items.student.profile.StudentProfileActivity.class, new Intent());
        Activity profile = openFromMenu(R.id.menu_student_profile);
        // textView71 exists only once the bio page has been inflated.
        waitUntil(() -> profile.findViewById(R.id.textView71) != null);
        assertEquals("Class: JSS 1", ((TextView) profile.findViewById(R.id.class_field)).getText().toString());
        String bio = allText(profile);
        assertTrue(bio, bio.contains("Lagos") && bio.contains("11 Allen Avenue, Ikeja, Lagos") && bio.contains("Mr. John Adeyemi"));
        profile.findViewById(R.id.assigment_tab).performClick();
        // The parents tab inflates textView90, so waiting for it makes sure the parent texts are
        // on screen.
        waitUntil(() -> profile.findViewById(R.id.textView90) != null);
        String parents = allText(profile);
        assertTrue(parents, parents.contains("Emmanuel Okeke") && parents.contains("Chioma Okeke") && parents.contains("+2348060000101"));

        profile.findViewById(R.id.edit_field).performClick();
        Activity edit = next(profile);
        startAndLeave(edit.getClass(), edit.getIntent());
        waitUntil(() -> edit.findViewById(R.id.edit_first_name) != null);
        EditText middle = edit.findViewById(R.id.edit_middle_name);
        // The form is prefilled from the current record, so the seeded middle name is checked
        // before it is changed.
        assertEquals("Emeka", middle.getText().toString());
        ((EditText) edit.findViewById(R.id.edit_address)).setText("4 Marina Road, Lagos");
        middle.setText("Obinna");

        // a parent's e-mail must be valid before anything is sent
        EditText fatherEmail = emailField(edit);
        fatherEmail.setText("not-an-email");
        edit.findViewById(R.id.edit_bio_next).performClick();
        assertEquals("Please enter a valid Email", fatherEmail.getError().toString());
        // No profile_edits entry means validation stopped the submission before any request.
        assertEquals(0, server.getSchool().list("profile_edits").size());

        fatherEmail.setText("emmanuel@mail.example");
        edit.findViewById(R.id.edit_bio_next).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This update is subject to approval by the school.", shadowOf(done).getMessage().toString());
        // The unchanged last name shows that the edit keeps the fields it did not touch.
        JsonObject student = server.getSchool().byId("students", 101);
        assertEquals("4 Marina Road, Lagos", student.get("address").getAsString());
        assertEquals("Obinna", student.get("middle_name").getAsString());
        assertEquals("emmanuel@mail.example", student.get("father_email").getAsString());
        assertEquals("Okeke", student.get("last_name").getAsString());
        assertEquals(1, server.getSchool().list("profile_edits").size());
        // The stored user info is updated too: first name, new middle name and last name, joined.
        assertEquals("Chinedu Obinna Okeke", new SharedPreferenceManager(edit).getUserInfo().getData().getFullName());

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The intent the profile used to start the edit is peeked and then answered with
        // receiveResult, as the system would deliver it.
        Intent asked = shadowOf(profile).peekNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, new Intent());
        profile.findViewById(R.id.timeline_tab).performClick();
        // After the result, the timeline tab must reload and show the edited address.
        waitUntil(() -> allText(profile).contains("4 Marina Road, Lagos"));
    }

    /** The father's e-mail field of the edit form (built per parent: phone, e-mail, address). */
    private static EditText emailField(Activity edit) {
        // Parent fields are built at run time, so the first EditText hinted "Email" is taken as
        // the father's; if there is none, the test fails with an AssertionError.
        android.view.ViewGroup box = edit.findViewById(R.id.edit_parents_container);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText && "Email".contentEquals(((EditText) box.getChildAt(i)).getHint())) {
                return (EditText) box.getChildAt(i);
            }
        }
        throw new AssertionError("no e-mail field");
    }
}
