package com.cyvaren.app.teacher.menu.item.timetable;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvaren.app.tools.FreshPagerAdapter;

/**
 * Pages of the timetable screen: 0 = class timetable by weekday, 1 = exam timetable. The tab for
 * position 2 has no page; ViewPager keeps setCurrentItem(2) on the last page.
 */
class TimetableTeacherPagerAdapter extends FreshPagerAdapter {

    public TimetableTeacherPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, 2);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ClassRoomTeacherFragment();
            case 1:
                return new ExaminationTeacherFragment();
            default:
                return null;
        }
    }
}
