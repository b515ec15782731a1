package com.cyvaren.app.teacher.menu.item.assignment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvaren.app.tools.FreshPagerAdapter;

/**
 * Page 0 posts an assignment, page 1 lists the history. notifyDataSetChanged rebuilds the history
 * page when its tab is selected.
 */
class AssignmentPagerAdapter extends FreshPagerAdapter {

    public AssignmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, 2);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AssignmentTeacherFragment();
            case 1:
                return new AssignmentHistoryFragment();
            default:
                return null;
        }
    }
}
