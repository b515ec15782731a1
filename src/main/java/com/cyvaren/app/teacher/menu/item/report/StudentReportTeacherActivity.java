/*
 * Hosts StudentReportTeacherFragment inside the teacher base activity, reporting menu position 1,
 * hiding the menu with View.GONE and not saving history for its first fragment.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class StudentReportTeacherActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new StudentReportTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return StudentReportTeacherActivity.class.getSimpleName();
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
