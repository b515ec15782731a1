/*
 * Supplies the hooks BaseTeacherActivity asks for: a new AttendanceStuffFragment on each call, the
 * class's simple name, menu position 1, a menu visibility of GONE, and false for saving history of
 * the first fragment.
 */
package com.cyvaren.app.teacher.menu.item.attendance;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class AttendanceStuffActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new AttendanceStuffFragment();
    }

    @Override
    public String getCurrentName() {
        return AttendanceStuffActivity.class.getSimpleName();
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
