/*
 * Hosts InfoSchoolFragment through BaseActivity: getCurrentFragment returns a new instance on
 * every call, the menu is hidden with View.GONE, menu position is 1, and first-fragment history is
 * not saved.
 */
package com.cyvaren.app.parent.menu.items.info;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class InfoSchoolActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new InfoSchoolFragment();
    }

    @Override
    public String getCurrentName() {
        return InfoSchoolActivity.class.getSimpleName();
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
