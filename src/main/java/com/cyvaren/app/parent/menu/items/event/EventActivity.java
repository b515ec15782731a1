/*
 * Plugs the events screen into BaseActivity: every call to getCurrentFragment builds a new
 * EventFragment, and the other overrides return menu position 1, a hidden (GONE) menu and false
 * for saving history of the first fragment.
 */
package com.cyvaren.app.parent.menu.items.event;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class EventActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new EventFragment();
    }

    @Override
    public String getCurrentName() {
        return EventActivity.class.getSimpleName();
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
