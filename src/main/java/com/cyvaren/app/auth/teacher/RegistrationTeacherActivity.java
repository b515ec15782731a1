package com.cyvaren.app.auth.teacher;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.auth.RegistrationStaffModel;
import com.cyvaren.app.parent.BaseActivity;

/**
 * Hosts the staff registration steps: RegistrationTeacherFragment (credentials),
 * TeacherBioDataRegFragment, TeacherSchoolProfileRegFragment, TeacherNextOfKinRegFragment,
 * TeacherPhotoRegFragment and ShowTeacherDetailsFragment. RegistrationTeacherFragment creates the
 * shared registrationStaffModel. The bottom menu is hidden.
 */
public class RegistrationTeacherActivity extends BaseActivity {

    public static RegistrationStaffModel registrationStaffModel;

    @Override
    public Fragment getCurrentFragment() {
        return new RegistrationTeacherFragment();
    }

    @Override
    public int getCurrentMenuPosition() {
        return -1;
    }

    @Override
    public String getCurrentName() {
        return RegistrationTeacherActivity.class.getSimpleName();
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
