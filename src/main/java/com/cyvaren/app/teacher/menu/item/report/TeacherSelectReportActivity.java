/*
 * Hosts TeacherSelectReportFragment on a teacher screen, giving the base activity a new fragment
 * per call, its simple class name, menu position 1, View.GONE as menu visibility and false for
 * saving history of the first fragment.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class TeacherSelectReportActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new TeacherSelectReportFragment();
    }

    @Override
    public String getCurrentName() {
        return TeacherSelectReportActivity.class.getSimpleName();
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
