/*
 * Hosts PhotoGalleryFragment, the album list, through the BaseActivity overrides: the fragment to
 * show, its simple class name, menu position 1, menu visibility GONE and no history for the first
 * fragment.
 */
package com.cyvaren.app.parent.menu.items.galleries.photo;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class PhotoGalleryActivity extends BaseActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new PhotoGalleryFragment();
    }

    @Override
    public String getCurrentName() {
        return PhotoGalleryActivity.class.getSimpleName();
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
