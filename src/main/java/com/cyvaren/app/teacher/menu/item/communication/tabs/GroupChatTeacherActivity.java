/*
 * Hosts GroupChatTeacherFragment inside the teacher base screen, reporting menu position 1, a
 * hidden menu and no history entry for its first fragment.
 */
package com.cyvaren.app.teacher.menu.item.communication.tabs;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.chat.CommunicationChatTeacherActivity;

public class GroupChatTeacherActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new GroupChatTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        // Returns the simple name of CommunicationChatTeacherActivity, not of this class.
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
