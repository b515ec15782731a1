/*
 * Supplies the shared base activity with the parent calendar screen: a new CalendarFragment as its
 * content, this class's simple name as its identifier, and menu position 2.
 */
package com.cyvaren.app.parent.calendar;

import android.support.v4.app.Fragment;

import com.cyvaren.app.parent.BaseActivity;

/**
 * Activity class for calendar fragment for Parent role
 */
public class CalendarActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new CalendarFragment();
    }

    @Override
    public String getCurrentName() {
        return CalendarActivity.class.getSimpleName();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 2;
    }

}
