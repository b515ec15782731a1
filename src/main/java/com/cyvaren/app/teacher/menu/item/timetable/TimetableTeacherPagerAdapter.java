package com.cyvaren.app.teacher.menu.item.timetable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of the timetable screen: 0 = class timetable by weekday, 1 = exam timetable. The tab for
 * position 2 has no page; ViewPager keeps setCurrentItem(2) on the last page.
 */
class TimetableTeacherPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    public TimetableTeacherPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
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

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
