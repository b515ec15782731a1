/*
 * Hosts the teacher's photo album list. The overrides give BaseTeacherActivity a new
 * PhotoGalleryTeacherFragment, this class's simple name, menu position 1, a hidden menu and no
 * history entry for that first fragment.
 */
package com.cyvaren.app.teacher.menu.item.gallery.image;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class PhotoGalleryTeacherActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new PhotoGalleryTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return PhotoGalleryTeacherActivity.class.getSimpleName();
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
