package com.cyvaren.app.teacher;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvaren.app.teacher.menu.item.attendance.tabs.AttendanceTabStaffFragment;
import com.cyvaren.app.tools.FreshPagerAdapter;

/**
 * Pages of the teacher home: 0 = school announcements, 1 = class and gate attendance history. The
 * order matches the notification and attendance tabs of TeacherNotificationFragment.
 */
class TimelineTeacherPagerAdapter extends FreshPagerAdapter {

    public TimelineTeacherPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, 2);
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
}
