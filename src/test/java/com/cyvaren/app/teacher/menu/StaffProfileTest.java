package com.cyvaren.app.teacher.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cyvaren.app.R;
import com.cyvaren.app.teacher.menu.item.staff.StaffProfileActivity;
import com.cyvaren.app.teacher.menu.item.staff.edit_profile.StaffEditProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.Json;
import schoolserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The staff profile and its three edit pages, reached from the teacher menu. */
public class StaffProfileTest extends TeacherMenuTestBase {

    @Test
    public void profileShowsServerDataAndEditIsSaved() {
        signIn("teacher", "teacher123", false);
        Activity profile = openFromMenu(R.id.menu_staff_profile);
        assertTrue(profile instanceof StaffProfileActivity);
        waitUntil(() -> allText(profile).contains("12345670003"));
        assertTrue(allText(profile).contains("Christianity"));

        profile.findViewById(R.id.notification_tab).performClick();
        waitUntil(() -> allText(profile).contains("JSS 1 - A | JSS 1 - B"));
        assertTrue(allText(profile).contains("Mathematics | English Language"));
        assertTrue(allText(profile).contains("Full time Staff"));
        profile.findViewById(R.id.assigment_tab).performClick();
        waitUntil(() -> allText(profile).contains("Ngozi Ada Adeyemi"));

        profile.findViewById(R.id.edit_profile).performClick();
        Activity edit = next(profile);
        assertTrue(edit instanceof StaffEditProfileActivity);
        EditText address = edit.findViewById(R.id.edit_address);
        assertEquals("Staff Quarters, Ikeja, Lagos", address.getText().toString());
        address.setText("7 Palm Close, Yaba, Lagos");
        edit.findViewById(R.id.biodata_next).performClick();
        waitUntil(() -> edit.findViewById(R.id.school_next) != null && edit.findViewById(R.id.school_next).isShown());
        edit.findViewById(R.id.school_next).performClick();
        waitUntil(() -> edit.findViewById(R.id.kin_next) != null && edit.findViewById(R.id.kin_next).isShown());
        ((EditText) edit.findViewById(R.id.edit_kin_phone)).setText("+2348039999999");
        edit.findViewById(R.id.kin_next).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Information updated.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(edit::isFinishing);

        User teacher = server.getSchool().user(3);
        assertEquals("7 Palm Close, Yaba, Lagos", teacher.s("address"));
        assertEquals("+2348039999999", Json.str(Json.find(server.getSchool().list("staff_next_of_kin"), "staff_id", 3), "phone"));

        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitUntil(() -> allText(profile).contains("7 Palm Close, Yaba, Lagos"));
    }
}
