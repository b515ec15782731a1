/*
 * Tests of the teacher's staff profile and its three-page edit flow. The first test checks each
 * profile tab against the server data, then sends a new photo, address, department and next-of-kin
 * phone through the edit pages. It checks what the server saved and that the profile reloads after
 * the edit screen returns. The second test shows that an empty first name fails on the server side
 * and leaves the name unchanged. Native graphics mode gives the real Bitmap encoding that the
 * photo upload depends on.
 */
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
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StaffProfileTest extends TeacherMenuTestBase {

    @Test
    public void profileShowsServerDataAndEditIsSaved() throws ReflectiveOperationException {
        signIn("teacher", "teacher123", false);
        startAndLeave(StaffProfileActivity.class, new android.content.Intent());
        Activity profile = openFromMenu(R.id.menu_staff_profile);
        assertTrue(profile instanceof StaffProfileActivity);
        // The profile's first tab fills in once the server answers. The test waits for a number
        // found in the teacher's data.
        waitUntil(() -> allText(profile).contains("12345670003"));
        assertTrue(allText(profile).contains("Christianity"));

        profile.findViewById(R.id.notification_tab).performClick();
        // The second tab joins classes and subjects with " | ".
        waitUntil(() -> allText(profile).contains("JSS 1 - A | JSS 1 - B"));
        assertTrue(allText(profile).contains("Mathematics | English Language"));
        assertTrue(allText(profile).contains("Full time Staff"));
        profile.findViewById(R.id.assigment_tab).performClick();
        waitUntil(() -> allText(profile).contains("Ngozi Ada Adeyemi"));

        profile.findViewById(R.id.edit_profile).performClick();
        Activity edit = next(profile);
        assertTrue(edit instanceof StaffEditProfileActivity);
        // a new photo from the gallery (a JPEG there); it is sent as the PNG its label says
        edit.findViewById(R.id.relative_camera).performClick();
        android.app.Dialog choose = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) choose).getListView().performItemClick(null, 1, 1);
        android.content.Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 8x8 JPEG is registered at a content uri and handed back as the pick result, so
        // the edit screen reads actual image bytes.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/5");
        shadowOf(edit.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(uri));

        EditText address = edit.findViewById(R.id.edit_address);
        assertEquals("Staff Quarters, Ikeja, Lagos", address.getText().toString());
        address.setText("7 Palm Close, Yaba, Lagos");
        edit.findViewById(R.id.biodata_next).performClick();
        waitUntil(() -> edit.findViewById(R.id.school_next) != null && edit.findViewById(R.id.school_next).isShown());
        // the departments page ticks the teacher's own; the teacher adds Science
        android.support.v7.widget.RecyclerView departments = edit.findViewById(R.id.department_list);
        // Three departments are listed and the teacher's own is ticked first. Tapping the Science
        // row ticks it as well.
        waitUntil(() -> departments.getAdapter().getItemCount() == 3);
        assertTrue(((android.widget.CheckBox) row(departments, 0).findViewById(R.id.checkBox4)).isChecked());
        assertEquals("Science", texts(row(departments, 1)).get(0));
        row(departments, 1).performClick();
        edit.findViewById(R.id.school_next).performClick();
        waitUntil(() -> edit.findViewById(R.id.kin_next) != null && edit.findViewById(R.id.kin_next).isShown());
        ((EditText) edit.findViewById(R.id.edit_kin_phone)).setText("+2348039999999");
        edit.findViewById(R.id.kin_next).performClick();
        // The photo chooser was the latest dialog until now, so the test waits for a different one
        // to appear.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != choose);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Information updated.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(edit::isFinishing);

        User teacher = server.getSchool().user(3);
        assertEquals("7 Palm Close, Yaba, Lagos", teacher.s("address"));
        assertEquals("+2348039999999", Json.str(Json.find(server.getSchool().list("staff_next_of_kin"), "staff_id", 3), "phone"));

        // The original department 1 and the newly ticked Science make [1,2].
        assertEquals("[1,2]", teacher.rec.get("departments").toString());
        // The avatar path starts with "/files/", and what follows is the key into the server's
        // stored files.
        byte[] photo = server.getSchool().files.get(teacher.avatar().substring("/files/".length()));
        assertEquals("/files/upload-1.png", teacher.avatar());
        // The stored bytes begin with the PNG signature, although a JPEG was picked.
        assertEquals("\u0089PNG", new String(photo, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
        // Completing the profile's pending request for a result makes it fetch the data again,
        // which shows the new address.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitUntil(() -> allText(profile).contains("7 Palm Close, Yaba, Lagos"));
        profile.findViewById(R.id.notification_tab).performClick();
        waitUntil(() -> allText(profile).contains("General | Science"));
    }

    @Test
    public void anEmptyFirstNameIsRefused() {
        signIn("teacher", "teacher123", false);
        Activity profile = openFromMenu(R.id.menu_staff_profile);
        waitUntil(() -> allText(profile).contains("12345670003"));
        profile.findViewById(R.id.edit_profile).performClick();
        Activity edit = next(profile);
        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("");
        edit.findViewById(R.id.biodata_next).performClick();
        waitUntil(() -> edit.findViewById(R.id.school_next) != null && edit.findViewById(R.id.school_next).isShown());
        edit.findViewById(R.id.school_next).performClick();
        waitUntil(() -> edit.findViewById(R.id.kin_next) != null && edit.findViewById(R.id.kin_next).isShown());
        edit.findViewById(R.id.kin_next).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error !", shadowOf(dialog).getTitle().toString());
        assertEquals("Unable to update profile", shadowOf(dialog).getMessage().toString());
        // The refused update leaves the stored first name as it was.
        assertEquals("John", server.getSchool().user(3).s("first_name"));
    }
}
