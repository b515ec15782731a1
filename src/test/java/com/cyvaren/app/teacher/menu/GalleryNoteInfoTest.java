/*
 * Tests of the teacher's photo and video galleries, the leave note, the school info page and the
 * CyvaRen page. A @Before hook signs in as the teacher for every test. Each test opens its screen
 * from the menu, waits for the server data to appear in the lists, then follows links into the
 * next activity with next. The leave note test also checks what the server stored and who was
 * notified.
 */
package com.cyvaren.app.teacher.menu;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvaren.app.R;
import com.cyvaren.app.teacher.menu.item.cyvaren.CyvaRenTeacherActivity;
import com.cyvaren.app.teacher.menu.item.gallery.video.VideoTeacherActivity;
import com.cyvaren.app.teacher.menu.item.note.AbsentNoteActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's galleries, leave note, school info and CyvaRen page, from the teacher menu. */
public class GalleryNoteInfoTest extends TeacherMenuTestBase {

    @Before
    public void signInTeacher() {
        signIn("teacher", "teacher123", false);
    }

    @Test
    public void albumsPhotosTenAtATimeAndTheFullScreenViewer() {
        Activity albums = openFromMenu(R.id.menu_photo_gallery);
        RecyclerView grid = albums.findViewById(R.id.recycler);
        // The server holds three albums. The first row shows the album title and its photo count
        // of 14.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Science fair", "14"), texts(row(grid, 0)));

        tapRow(grid, 0);
        Activity album = next(albums);
        RecyclerView photos = album.findViewById(R.id.recycler);
        View loadMore = album.findViewById(R.id.loadMore);
        // Photos load ten at a time. Load more stays visible while more remain and hides after the
        // last 4 arrive, making 14 in all.
        waitUntil(() -> photos.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        waitUntil(() -> photos.getAdapter().getItemCount() == 14);
        assertEquals(View.GONE, loadMore.getVisibility());

        // Tapping photo 11 opens the viewer at that same page, with all 14 loaded photos as pages.
        tapRow(photos, 11);
        Activity viewer = next(album);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(14, pager.getAdapter().getCount());
        assertEquals(11, pager.getCurrentItem());
        pager.setCurrentItem(12);
        assertEquals(12, pager.getCurrentItem());
    }

    @Test
    public void videosWithPreviewsAndThePlayer() throws ReflectiveOperationException {
        Activity videos = openFromMenu(R.id.menu_video_gallery);
        RecyclerView list = videos.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Sports day highlights"), texts(row(list, 0)));
        assertEquals(Arrays.asList("School choir"), texts(row(list, 1)));

        tapRow(list, 0);
        Activity player = next(videos);
        assertTrue(player instanceof VideoTeacherActivity);
        startAndLeave(VideoTeacherActivity.class, player.getIntent());
        // The player shows a text naming the video's id.
        waitUntil(() -> allText(player).contains("YouTube video: sportsday01"));
        player.findViewById(R.id.close_btn).performClick();
        // The close button finishes the player activity.
        assertTrue(player.isFinishing());
    }

    @Test
    public void leaveNoteChecksDatesThenTheServerKeepsTheLeave() {
        Activity note = openFromMenu(R.id.menu_leave_note);
        assertTrue(note instanceof AbsentNoteActivity);
        // Send stays hidden until a reason and both dates are chosen.
        assertEquals(View.GONE, note.findViewById(R.id.send_btn).getVisibility());
        note.findViewById(R.id.textView54).performClick();
        PopupWindow reasons = latestPopup();
        ListView items = (ListView) all(reasons.getContentView()).stream().filter(v -> v instanceof ListView).findFirst().get();
        // Picking reason 3 opens a second popup with a free-text field for the reason.
        items.performItemClick(null, 3, 0);
        PopupWindow other = latestPopup();
        other.getContentView().findViewById(R.id.textView10).performClick();
        // Submitting that popup with the field empty is refused.
        assertEquals("Leave reason field can't be empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) other.getContentView().findViewById(R.id.editText)).setText("Training workshop");
        other.getContentView().findViewById(R.id.textView10).performClick();

        // The leave date is 4 days ahead and resumption is 1 day ahead. The dates are out of
        // order, so an alert refuses the note and nothing is stored.
        pickDate(note.findViewById(R.id.textView52), 4);
        pickDate(note.findViewById(R.id.textView53), 1);
        assertEquals(View.VISIBLE, note.findViewById(R.id.send_btn).getVisibility());
        note.findViewById(R.id.send_btn).performClick();
        assertEquals("Leave date can not exceed Resumption date.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, server.getSchool().list("absent_notes").size());
        // resuming on the leave day itself is refused too, though it was picked last
        pickDate(note.findViewById(R.id.textView53), 4);
        note.findViewById(R.id.send_btn).performClick();
        assertEquals("Leave date can not exceed Resumption date.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A resumption 6 days ahead, after the leave date, is accepted and the screen closes.
        pickDate(note.findViewById(R.id.textView53), 6);
        note.findViewById(R.id.send_btn).performClick();
        waitUntil(note::isFinishing);
        assertEquals("Absent note submitted", ShadowToast.getTextOfLatestToast());
        JsonObject leave = server.getSchool().list("absent_notes").get(0).getAsJsonObject();
        // user_id is read as a string here, so the 3 is compared as "3".
        assertEquals(Arrays.asList("3", "teacher", "Training workshop", inDays(4), inDays(6)), Arrays.asList(Json.str(leave, "user_id"),
                Json.str(leave, "user_type"), Json.str(leave, "leave_reason"), Json.str(leave, "date_absent"), Json.str(leave, "date_resumption")));
        // the principal (id 1) is told
        assertEquals(1, Json.where(server.getSchool().list("notifications"), n -> Json.i(n, "user_id", 0) == 1
                && Json.str(n, "body").contains("Training workshop")).size());
    }

    @Test
    public void schoolInfoAndTheCyvarenPage() throws ReflectiveOperationException {
        startAndLeave(com.cyvaren.app.teacher.menu.item.info.InfoSchoolTeacherActivity.class, new android.content.Intent());
        Activity info = openFromMenu(R.id.menu_school_info);
        // The info layout fills in once the server answers, so the test waits for it.
        waitUntil(() -> info.findViewById(R.id.big_info) != null);
        String about = allText(info);
        assertTrue(about, about.contains("Welcome to Greenfield Model College") && about.contains("info@greenfield.example"));
        assertTrue(about, about.contains("7:30 AM - 2:30 PM") && about.contains("Grace Okafor"));
        info.findViewById(R.id.notification_tab).performClick();
        waitUntil(() -> info.findViewById(R.id.academic_tab) != null);
        RecyclerView staff = info.findViewById(R.id.recycler);
        row(staff, 0);
        String academic = String.join("|", texts(staff));
        // The PRINCIPAL heading must come before TEACHERS in the academic staff list.
        assertTrue(academic, academic.indexOf("PRINCIPAL") < academic.indexOf("TEACHERS") && academic.contains("John Adeyemi"));
        info.findViewById(R.id.non_academic_tab).performClick();
        row(staff, 0);
        String nonAcademic = String.join("|", texts(staff));
        // The non-academic tab shows other staff groups and leaves out the teacher.
        assertTrue(nonAcademic, nonAcademic.contains("SECURITY") && !nonAcademic.contains("John Adeyemi"));

        Activity page = openFromMenu(R.id.menu_cyvaren);
        assertTrue(page instanceof CyvaRenTeacherActivity);
        String shown = allText(page);
        assertTrue(shown, shown.contains("Version"));
    }

    static String inDays(int days) {
        // Returns the local date days from now as yyyy-MM-dd, the format the server stores for
        // leave dates. Locale.US keeps the digits ASCII.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
