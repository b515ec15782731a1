/*
 * Hosts the teacher timetable screen in BaseTeacherActivity by supplying a new
 * TimetableTeacherFragment, its own simple class name, menu position 1, a hidden menu and no
 * history for the first fragment.
 */
package com.cyvaren.app.teacher.menu.item.timetable;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class TimetableTeacherActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new TimetableTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return TimetableTeacherActivity.class.getSimpleName();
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
