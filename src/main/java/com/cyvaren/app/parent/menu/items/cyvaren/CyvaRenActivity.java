package com.cyvaren.app.parent.menu.items.cyvaren;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

/**
 * Screen for CyvaRenFragment. getCurrentFragment builds a new instance on each call. Menu
 * visibility is View.GONE and the menu position is 1.
 */
public class CyvaRenActivity  extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new CyvaRenFragment();
    }

    @Override
    public String getCurrentName() {
        return CyvaRenActivity.class.getSimpleName();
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
