package com.cyvaren.app.parent.menu.items.timetable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of TimetableFragment, in tab order: 0 class timetable by weekday, 1 exam timetable.
 */
class TimetablePagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    public TimetablePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ClassRoomFragment();
            case 1:
                return new ExaminationFragment();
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
        // POSITION_NONE makes notifyDataSetChanged recreate the pages, so they fetch fresh data.
        return POSITION_NONE;
    }
}
