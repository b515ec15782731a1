/*
 * Hosts a new FeeFragment inside BaseActivity with the menu hidden, menu position 1, and no
 * history kept for the first fragment.
 */
package com.cyvaren.app.parent.menu.items.fee;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class FeeActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new FeeFragment();
    }

    @Override
    public String getCurrentName() {
        return FeeActivity.class.getSimpleName();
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
