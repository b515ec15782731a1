package com.cyvaren.app.teacher.menu.item.attendance;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvaren.app.teacher.menu.item.attendance.tabs.AbsentFragment;
import com.cyvaren.app.teacher.menu.item.attendance.tabs.StaffAttendanceFragment;
import com.cyvaren.app.teacher.menu.item.attendance.tabs.StudentAttendanceFragment;
import com.cyvaren.app.tools.FreshPagerAdapter;

/**
 * Pages of the attendance screen, in the order of AttendanceStuffFragment's tabs: 0 = the staff
 * member's own clock-in/out, 1 = student class attendance, 2 = student absent notes.
 */
class AttendancePagerAdapter extends FreshPagerAdapter {

    public AttendancePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, 3);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StaffAttendanceFragment();
            case 1:
                return new StudentAttendanceFragment();
            case 2:
                return new AbsentFragment();
            default:
                return null;
        }
    }
}
