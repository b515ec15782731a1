/*
 * Maps each tab position of the timetable screen to a newly created page fragment, with two pages
 * in all.
 */
package com.cyvaren.app.parent.menu.items.timetable;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvaren.app.tools.FreshPagerAdapter;

/**
 * Pages of TimetableFragment, in tab order: 0 class timetable by weekday, 1 exam timetable.
 */
class TimetablePagerAdapter extends FreshPagerAdapter {

    public TimetablePagerAdapter(Context context, FragmentManager fragmentManager) {
        // The count of 2 matches the two positions that getItem answers.
        super(fragmentManager, 2);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new fragment on every call rather than a cached one; positions outside 0 and 1
        // get null.
        switch (position) {
            case 0:
                return new ClassRoomFragment();
            case 1:
                return new ExaminationFragment();
            default:
                return null;
        }
    }
}
