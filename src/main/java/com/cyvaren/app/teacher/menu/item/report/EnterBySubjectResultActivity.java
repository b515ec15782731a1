/*
 * Hosts the subject result screen inside the teacher activity shell, supplying its fragment, name,
 * menu position and display settings.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class EnterBySubjectResultActivity extends BaseTeacherActivity {
    @Override
    public Fragment getCurrentFragment() {
        // A new fragment is built on each call.
        return new EnterBySubjectResultFragment();
    }

    @Override
    public String getCurrentName() {
        return EnterBySubjectResultActivity.class.getSimpleName();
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
        // The first fragment is kept out of the saved history.
        return false;
    }
}
