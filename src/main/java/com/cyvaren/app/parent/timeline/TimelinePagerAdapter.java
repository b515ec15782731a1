/*
 * Maps each tab position of the parent home screen to a newly created page fragment, with three
 * pages in all.
 */
package com.cyvaren.app.parent.timeline;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvaren.app.parent.timeline.tab.AssignmentFragment;
import com.cyvaren.app.parent.timeline.tab.AttendancetabFragment;
import com.cyvaren.app.parent.timeline.tab.NotificationFragment;
import com.cyvaren.app.tools.FreshPagerAdapter;

/**
 * Pages of the parent home screen, in MainFragment tab order: 0 notifications, 1 assignments,
 * 2 attendance (class and gate).
 */
class TimelinePagerAdapter extends FreshPagerAdapter {

    public TimelinePagerAdapter(Context context, FragmentManager fragmentManager) {
        // The count of 3 has to stay in step with the cases in getItem and the tabs in
        // MainFragment; adding a page means changing all three.
        super(fragmentManager, 3);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new fragment on every call; any position other than 0, 1 or 2 gets null.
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
}
