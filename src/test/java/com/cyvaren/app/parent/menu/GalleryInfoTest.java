/*
 * Covers the gallery, school info and about-app screens opened from the parent menu. The gallery
 * test walks from the album grid to one album to the full-screen pager. In an album of fourteen
 * photos, ten load first, loadMore fetches the other four and then hides, and tapping photo 12
 * opens a pager over all fourteen starting there. The school info test reads the about text,
 * checks the intents started by its call and website views, and switches between the academic and
 * non-academic staff tabs.
 */
package com.cyvaren.app.parent.menu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvaren.app.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryInfoTest extends ParentMenuTestBase {

    @Test
    public void albumsPhotosTenAtATimeAndTheFullScreenViewer() {
        Activity albums = openFromMenu(R.id.menu_photo_gallery);
        RecyclerView grid = albums.findViewById(R.id.recycler);
        // The second text of each album row is its photo count; 14 for the first album drives the
        // paging checked below.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Science fair", "14"), rowTexts(grid, 0));
        assertEquals(List.of("Graduation", "5"), rowTexts(grid, 2));

        tapRow(grid, 0);
        Activity album = next(albums);
        RecyclerView photos = album.findViewById(R.id.recycler);
        View loadMore = album.findViewById(R.id.loadMore);
        // Pages hold ten photos: fourteen in all leaves four more, so loadMore must still be
        // visible after the first page.
        waitUntil(() -> photos.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        waitUntil(() -> photos.getAdapter().getItemCount() == 14);
        // 10 + 4 reaches the album's 14, so loadMore is hidden.
        assertEquals(View.GONE, loadMore.getVisibility());

        tapRow(photos, 12);
        Activity viewer = next(album);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // The viewer gets the whole loaded list and opens at the tapped index, so it can page on
        // to photo 13.
        assertEquals(14, pager.getAdapter().getCount());
        assertEquals(12, pager.getCurrentItem());
        pager.setCurrentItem(13);
        assertEquals(13, pager.getCurrentItem());
    }

    @Test
    public void schoolInfoAboutUsWithCallAndWebsiteAndStaffBySection() throws ReflectiveOperationException {
        startAndLeave(com.cyvaren.app.parent.menu.items.info.InfoSchoolActivity.class, new Intent());
        Activity info = openFromMenu(R.id.menu_school_info);
        // big_info is absent until the about content is inflated, so its presence marks the server
        // data as shown.
        waitUntil(() -> info.findViewById(R.id.big_info) != null);
        String about = allText(info);
        assertTrue(about.contains("Welcome to Greenfield Model College"));
        assertTrue(about.contains("info@greenfield.example"));
        assertTrue(about.contains("7:30 AM - 2:30 PM"));
        assertTrue(about.contains("Grace Okafor"));

        info.findViewById(R.id.personal_lin).performClick();
        // getNextStartedActivity consumes each intent, so every click is followed by reading
        // exactly the intent it started.
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals("tel:+2348012345678", call.getDataString());
        info.findViewById(R.id.other_lin).performClick();
        assertEquals("tel:+2348098765432", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.web_site).performClick();
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://greenfield.example", web.getDataString());

        info.findViewById(R.id.notification_tab).performClick();
        // The staff tab swaps out the about content; academic_tab appearing marks the swap as
        // done.
        waitUntil(() -> info.findViewById(R.id.academic_tab) != null);
        RecyclerView staff = info.findViewById(R.id.recycler);
        // Called only for its measure and layout, so the recycler creates row views before their
        // texts are gathered.
        row(staff, 0);
        String academic = String.join("|", texts(staff));
        // Section headings must come in this order within the joined text; the joined text doubles
        // as the failure message.
        assertTrue(academic, academic.indexOf("PRINCIPAL") < academic.indexOf("EXAM OFFICER"));
        assertTrue(academic, academic.indexOf("EXAM OFFICER") < academic.indexOf("TEACHERS"));
        assertTrue(academic.contains("John Adeyemi"));
        info.findViewById(R.id.non_academic_tab).performClick();
        row(staff, 0);
        String nonAcademic = String.join("|", texts(staff));
        assertTrue(nonAcademic, nonAcademic.contains("SECURITY") && nonAcademic.contains("Musa Ibrahim"));
        // The non-academic tab must replace the academic rows, not add to them.
        assertTrue(!nonAcademic.contains("John Adeyemi"));
    }

    @Test
    public void cyvarenPageSaysWhatTheAppIsAndItsVersion() {
        Activity page = openFromMenu(R.id.menu_cyvaren);
        String shown = allText(page);
        assertTrue(shown, shown.contains("CyvaRen is the school information app"));
        assertTrue(shown, shown.contains("Version"));
    }
}
