/*
 * Hooks the staff profile screen into BaseTeacherActivity. It returns a new StaffProfileFragment
 * as the fragment, its simple class name, menu position 1, View.GONE for menu visibility and false
 * for saving history of the first fragment.
 */
package com.cyvaren.app.teacher.menu.item.staff;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class StaffProfileActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new StaffProfileFragment();
    }

    @Override
    public String getCurrentName() {
        return StaffProfileActivity.class.getSimpleName();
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
