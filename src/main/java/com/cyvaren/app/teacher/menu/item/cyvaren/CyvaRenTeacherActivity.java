package com.cyvaren.app.teacher.menu.item.cyvaren;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

/**
 * Screen wrapper for CyvaRenTeacherFragment. Its first fragment is not saved to history, it uses
 * menu position 1, and the menu is GONE.
 */
public class CyvaRenTeacherActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new CyvaRenTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return CyvaRenTeacherActivity.class.getSimpleName();
    }

    @Override
    public boolean saveHistoryForFirstFragment() {
        return false;
    }

    @Override
    public int getCurrentMenuPosition() {
        return 1;
    }

    @Override
    public int menuVisibility() {
        return View.GONE;
    }
}
