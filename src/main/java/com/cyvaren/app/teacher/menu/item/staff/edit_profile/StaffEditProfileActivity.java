/*
 * Hosts StaffEditProfileFragment in the teacher base activity with the menu hidden, and holds the
 * profile model that this fragment shares.
 */
package com.cyvaren.app.teacher.menu.item.staff.edit_profile;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class StaffEditProfileActivity extends BaseTeacherActivity {
/**
 * Static and shared: the fragment replaces it with a new instance in onCreateView and sends it to
 * the server from onKinNextClicked.
 */
public static StaffEditProfileModel staffEditProfileModel;

    @Override
    public Fragment getCurrentFragment() {
        return new StaffEditProfileFragment();
    }

    @Override
    public String getCurrentName() {
        return StaffEditProfileActivity.class.getSimpleName();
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
