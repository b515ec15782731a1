/*
 * Hosts the analytics screen in the shared teacher activity shell by supplying a new
 * AnalyticsFragment, its class name, menu position 1, no history entry for that first fragment,
 * and a hidden menu.
 */
package com.cyvaren.app.teacher.menu.item.analytics;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class AnalyticsActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new AnalyticsFragment();
    }

    @Override
    public String getCurrentName() {
        return AnalyticsActivity.class.getSimpleName();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 1;
    }

    @Override
    public boolean saveHistoryForFirstFragment() {
        return false;
    }

    @Override
    public int menuVisibility() {
        return View.GONE;
    }

}
