/*
 * Hosts CommunicationChatTeacherFragment inside BaseTeacherActivity, supplying a new fragment, its
 * simple class name as the screen name, menu position 1, a hidden menu and no history for the
 * first fragment.
 */
package com.cyvaren.app.teacher.menu.item.communication.tabs.chat;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class CommunicationChatTeacherActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new CommunicationChatTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return CommunicationChatTeacherActivity.class.getSimpleName();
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
