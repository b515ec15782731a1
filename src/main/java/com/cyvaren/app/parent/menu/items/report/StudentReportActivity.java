/*
 * Hosts the session list by handing the base activity a new StudentReportFragment, its own simple
 * class name, menu position 1, View.GONE for menu visibility and false for saving first-fragment
 * history.
 */
package com.cyvaren.app.parent.menu.items.report;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class StudentReportActivity extends BaseActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new StudentReportFragment();
    }

    @Override
    public String getCurrentName() {
        return StudentReportActivity.class.getSimpleName();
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
