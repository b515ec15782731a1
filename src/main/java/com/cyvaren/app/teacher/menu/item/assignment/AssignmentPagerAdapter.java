package com.cyvaren.app.teacher.menu.item.assignment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Page 0 posts an assignment, page 1 lists the history. POSITION_NONE lets notifyDataSetChanged
 * rebuild the history page when its tab is selected.
 */
class AssignmentPagerAdapter extends FragmentStatePagerAdapter {

    public AssignmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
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

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
