/*
 * Configures BaseActivity to open on a new StudentProfileFragment, keep its menu hidden, report
 * menu position 1, and record no history entry for that first fragment.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class StudentProfileActivity extends BaseActivity {
    @Override
    public Fragment getCurrentFragment() {
        // A fresh fragment is returned on each call.
        return new StudentProfileFragment();
    }

    @Override
    public String getCurrentName() {
        return StudentProfileActivity.class.getSimpleName();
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
