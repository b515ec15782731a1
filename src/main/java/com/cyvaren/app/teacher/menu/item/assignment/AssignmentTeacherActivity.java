/*
 * Sets up the base teacher activity for the assignment screen. It returns a new main fragment on
 * each call, uses its own simple class name as the identifier and menu position 1, hides the menu
 * with View.GONE, and declines to save history for the first fragment.
 */
package com.cyvaren.app.teacher.menu.item.assignment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class AssignmentTeacherActivity extends BaseTeacherActivity {


    @Override
    public Fragment getCurrentFragment() {
        return new AssignmentTeacherMainFragment();
    }

    @Override
    public String getCurrentName() {
        return AssignmentTeacherActivity.class.getSimpleName();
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
