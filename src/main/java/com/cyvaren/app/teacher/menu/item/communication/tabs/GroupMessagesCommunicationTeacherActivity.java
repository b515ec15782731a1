/*
 * Plugs the group chat list into BaseTeacherActivity by answering its hooks: the fragment to show,
 * its name, menu position 1, a hidden menu (View.GONE) and no saved history for the first
 * fragment.
 */
package com.cyvaren.app.teacher.menu.item.communication.tabs;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

/**
 * Hosts GroupMessagesCommunicationTeacherFragment, the teacher's list of group chats, opened from
 * the teacher menu.
 */
public class GroupMessagesCommunicationTeacherActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        // Builds a new fragment on each call; no instance is kept here.
        return new GroupMessagesCommunicationTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return GroupMessagesCommunicationTeacherActivity.class.getSimpleName();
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
