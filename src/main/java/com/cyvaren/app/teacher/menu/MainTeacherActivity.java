/*
 * Plugs the main teacher menu screen into BaseTeacherActivity by supplying a new
 * MainTeacherFragment, this class's simple name as the screen name, and menu position 1.
 */
package com.cyvaren.app.teacher.menu;

import android.support.v4.app.Fragment;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class MainTeacherActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new MainTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return MainTeacherActivity.class.getSimpleName();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 1;
    }
}
