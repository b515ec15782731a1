package com.cyvaren.app.auth.student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.auth.RegistrationStudentModel;
import com.cyvaren.app.parent.BaseActivity;

/**
 * Hosts the student registration steps: BioDataFragment, SchoolProfileRegFragment,
 * ParentInfoRegFragment and ShowDetailsFragment. Every step reads and writes the shared
 * registrationStudentModel. The bottom menu is hidden.
 */
public class RegistrationStudentActivity extends BaseActivity {

    public static RegistrationStudentModel registrationStudentModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A fresh registration starts with an empty model; after recreation the model is kept.
        if (savedInstanceState == null || registrationStudentModel == null) {
            registrationStudentModel = new RegistrationStudentModel();
            registrationStudentModel.userType = "student";
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment getCurrentFragment() {
        return new BioDataFragment();
    }

    @Override
    public int getCurrentMenuPosition() {
        return -1;
    }

    @Override
    public String getCurrentName() {
        return RegistrationStudentActivity.class.getSimpleName();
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
