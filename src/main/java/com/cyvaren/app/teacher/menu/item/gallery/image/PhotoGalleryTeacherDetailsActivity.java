/*
 * Hosts one album's file grid. It is started from an album tile with the album id in the "id"
 * extra, which PhotoGalleryDetailsTeacherFragment reads from this activity's intent. Menu position
 * is 1 and the menu is hidden.
 */
package com.cyvaren.app.teacher.menu.item.gallery.image;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class PhotoGalleryTeacherDetailsActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new PhotoGalleryDetailsTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return PhotoGalleryTeacherDetailsActivity.class.getSimpleName();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 1;
    }

    @Override
    public int menuVisibility() {
        return View.GONE;
    }

    @Override
    public boolean saveHistoryForFirstFragment() {
        return false;
    }
}
