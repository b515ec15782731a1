package com.cyvaren.app.teacher.menu.item.info;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

/**
 * Screen wrapper for InfoSchoolTeacherFragment. Like CyvaRenTeacherActivity, it uses menu
 * position 1, keeps no history for the first fragment and hides the menu.
 */
public class InfoSchoolTeacherActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new InfoSchoolTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return InfoSchoolTeacherActivity.class.getSimpleName();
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
