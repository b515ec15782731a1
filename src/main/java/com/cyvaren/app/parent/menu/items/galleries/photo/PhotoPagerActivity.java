/*
 * Hosts PhotoPagerFragment, the swipeable full-size viewer, with menu position 1, the menu hidden
 * and no history for the first fragment. The name it reports is the gallery activity's simple
 * name.
 */
package com.cyvaren.app.parent.menu.items.galleries.photo;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class PhotoPagerActivity extends BaseActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new PhotoPagerFragment();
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
