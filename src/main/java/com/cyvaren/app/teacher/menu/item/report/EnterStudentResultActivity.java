/*
 * Hosts EnterStudentResultFragment inside the teacher base screen, supplying its class name as the
 * screen name, menu position 1, a hidden menu and no history for the first fragment.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class EnterStudentResultActivity extends BaseTeacherActivity{
    @Override
    public Fragment getCurrentFragment() {
        // A new fragment instance is created on each call.
        return new EnterStudentResultFragment();
    }

    @Override
    public String getCurrentName() {
        return EnterStudentResultActivity.class.getSimpleName();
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
