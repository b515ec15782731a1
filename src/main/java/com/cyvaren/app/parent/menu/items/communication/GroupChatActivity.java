package com.cyvaren.app.parent.menu.items.communication;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

/**
 * Hosts GroupChatFragment, which reads its room from this activity's intent extra "room". The
 * menu is hidden.
 */
public class GroupChatActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new GroupChatFragment();
    }

    @Override
    public String getCurrentName() {
        return GroupChatActivity.class.getSimpleName();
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
