/*
 * Supplies BaseTeacherActivity with this screen's settings: a new VideoGalleryTeacherFragment, the
 * class's simple name as its name, menu position 1, a hidden menu, and no saved history for the
 * first fragment.
 */
package com.cyvaren.app.teacher.menu.item.gallery.video;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class VideoGalleryTeacherActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new VideoGalleryTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return VideoGalleryTeacherActivity.class.getSimpleName();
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
