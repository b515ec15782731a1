/*
 * Configures BaseActivity to open on a new StudentProfileEditFragment, with the menu hidden, menu
 * position 1 and no history entry for the first fragment.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class StudentProfileEditActivity extends BaseActivity {
    /**
     * Static, so a single model is shared by every instance of this activity. It lasts as long as
     * the process and is not tied to the activity's lifecycle.
     */
    public static EditProfileParentModel editProfileParentModel;
    @Override
    public Fragment getCurrentFragment() {
        return new StudentProfileEditFragment();
    }

    @Override
    public String getCurrentName() {
        return StudentProfileEditActivity.class.getSimpleName();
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
