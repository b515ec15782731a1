/*
 * Hosts SuggestionFragment inside BaseActivity, reporting menu position 1, a menu visibility of
 * View.GONE and no saved history for the first fragment.
 */
package com.cyvaren.app.parent.menu.items.suggestion;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class SuggestionActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        // Returns a new fragment instance on each call.
        return new SuggestionFragment();
    }

    @Override
    public String getCurrentName() {
        return SuggestionActivity.class.getSimpleName();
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
