/*
 * Plugs the timetable screen into BaseActivity: it supplies a new TimetableFragment, uses its
 * simple class name as its name, reports menu position 1, returns View.GONE for menuVisibility and
 * does not save history for its first fragment.
 */
package com.cyvaren.app.parent.menu.items.timetable;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class TimetableActivity extends BaseActivity {
    @Override
    public Fragment getCurrentFragment() {
        return new TimetableFragment();
    }

    @Override
    public String getCurrentName() {
        return TimetableActivity.class.getSimpleName();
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
