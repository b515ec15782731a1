/*
 * Overrides the BaseActivity hooks to describe the medical screen: each getCurrentFragment call
 * builds a new MedicalFragment, the menu visibility it reports is View.GONE, and it asks not to
 * save history for the first fragment.
 */
package com.cyvaren.app.parent.menu.items.medical;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class MedicalActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new MedicalFragment();
    }

    @Override
    public String getCurrentName() {
        return MedicalActivity.class.getSimpleName();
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
