/*
 * Plugs the medical section into BaseTeacherActivity by answering its hooks: a new
 * MedicalTeacherFragment as content, the class's simple name, menu position 1, View.GONE for menu
 * visibility, and false for saving first-fragment history.
 */
package com.cyvaren.app.teacher.menu.item.medical;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class MedicalTeacherActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new MedicalTeacherFragment();
    }

    @Override
    public String getCurrentName() {
        return MedicalTeacherActivity.class.getSimpleName();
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
