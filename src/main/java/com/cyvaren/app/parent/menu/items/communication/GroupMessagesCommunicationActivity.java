package com.cyvaren.app.parent.menu.items.communication;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

/**
 * Hosts GroupMessagesCommunicationFragment, the parent's list of chat groups, opened from the
 * parent menu. The menu is hidden.
 */
public class GroupMessagesCommunicationActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new GroupMessagesCommunicationFragment();
    }

    @Override
    public String getCurrentName() {
        return GroupMessagesCommunicationActivity.class.getSimpleName();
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
