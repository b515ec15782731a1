/*
 * Supplies the three pages of the staff profile pager from one fetched profile. Position 0 shows
 * bio data, 1 the school record and 2 next of kin, each as a new fragment holding its part of the
 * profile.
 */
package com.cyvaren.app.teacher.menu.item.staff;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;

class StaffProfilePagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final GetTeacherProfileResponse result;

    public StaffProfilePagerAdapter(Context context, FragmentManager fragmentManager, GetTeacherProfileResponse result) {
        super(fragmentManager);
        this.context = context;
        this.result = result;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return BioDataStuffFragment.newInstance(result.getBioData());
            case 1:
                return SchoolProfileStuffFragment.newInstance(result.getSchool());
            case 2:
                return NextOfKinStuffFragment.newInstance(result.getNextOfKin());
        }
        // getCount keeps positions within 0 to 2, so the pager never reaches this return.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the ViewPager that every existing page is outdated when the data
        // changes, so pages are destroyed and rebuilt instead of reused.
        return POSITION_NONE;
    }
}
