package com.cyvaren.app.parent.menu;

import android.support.v4.app.Fragment;

import com.cyvaren.app.parent.BaseActivity;

/**
 * The parent's menu screen, bottom item 1 of BaseActivity. It shows MenuFragment with the bottom
 * menu visible.
 */
public class MenuActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new MenuFragment();
    }

    @Override
    public String getCurrentName() {
        return MenuActivity.class.getSimpleName();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 1;
    }

    @Override
    public boolean saveHistoryForFirstFragment() {
        // The menu is the root of its task, so Back should leave it rather than pop an empty entry.
        return false;
    }
}
