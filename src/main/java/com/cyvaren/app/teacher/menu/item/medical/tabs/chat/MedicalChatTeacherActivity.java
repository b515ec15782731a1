/*
 * Teacher screen that hosts the medical chat through the BaseTeacherActivity hooks. It builds a
 * new MedicalChatTeacherFragment, reports menu position 1, hides the menu with View.GONE, and does
 * not save history for the first fragment.
 */
package com.cyvaren.app.teacher.menu.item.medical.tabs.chat;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class MedicalChatTeacherActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new MedicalChatTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return MedicalChatTeacherActivity.class.getSimpleName();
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
