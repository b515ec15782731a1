/*
 * Hosts PhotoPagerFragment from the parent galleries package to show teacher photos full screen.
 * It is started with the "list" and "pos" extras by the gallery details fragment. Menu position is
 * 1, the menu is hidden and no first-fragment history is kept.
 */
package com.cyvaren.app.teacher.menu.item.gallery.image;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.menu.items.galleries.photo.PhotoPagerFragment;
import com.cyvaren.app.teacher.BaseTeacherActivity;

public class PhotoTeacherPagerActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new PhotoPagerFragment();
    }

    @Override
    public String getCurrentName() {
        return PhotoTeacherPagerActivity.class.getSimpleName();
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
