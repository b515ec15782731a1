package com.cyvaren.app.teacher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.teacher.menu.item.attendance.tabs.AttendanceTabStaffFragment;

/**
 * Pages of the teacher home: 0 = school announcements, 1 = class and gate attendance history. The
 * order matches the notification and attendance tabs of TeacherNotificationFragment.
 */
class TimelineTeacherPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    public TimelineTeacherPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new NotifTeacherFragment();
            case 1:
                return new AttendanceTabStaffFragment();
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
