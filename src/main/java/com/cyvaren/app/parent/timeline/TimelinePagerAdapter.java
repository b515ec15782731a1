package com.cyvaren.app.parent.timeline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.parent.timeline.tab.AssignmentFragment;
import com.cyvaren.app.parent.timeline.tab.AttendancetabFragment;
import com.cyvaren.app.parent.timeline.tab.NotificationFragment;

/**
 * Pages of the parent home screen, in MainFragment tab order: 0 notifications, 1 assignments,
 * 2 attendance (class and gate).
 */
class TimelinePagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    public TimelinePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new NotificationFragment();
            case 1:
                return new AssignmentFragment();
            case 2:
                return new AttendancetabFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate the pages, so they fetch fresh data.
        return POSITION_NONE;
    }
}
