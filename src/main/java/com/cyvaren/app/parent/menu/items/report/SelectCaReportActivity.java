/*
 * Hosts the CA/term report picker by handing the base activity a new SelectCaReportFragment, its
 * own simple class name, menu position 1, View.GONE for menu visibility and false for saving
 * first-fragment history.
 */
package com.cyvaren.app.parent.menu.items.report;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class SelectCaReportActivity extends BaseActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new SelectCaReportFragment();
    }

    @Override
    public String getCurrentName() {
        return SelectCaReportActivity.class.getSimpleName();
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
