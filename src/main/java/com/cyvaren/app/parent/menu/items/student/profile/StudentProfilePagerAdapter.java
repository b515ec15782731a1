/*
 * Supplies the three pages of StudentProfileFragment's pager, biodata, school profile and parent
 * info, from a single GetProfileResponse.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.GetProfileResponse;

import java.util.ArrayList;

class StudentProfilePagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final GetProfileResponse result;

    public StudentProfilePagerAdapter(Context context, FragmentManager fm, GetProfileResponse result) {
        super(fm);
        this.context = context;
        this.result = result;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return BioDataFragment.newInstance(result.getBioData());
            case 1:
                return SchoolProfileFragment.newInstance(result.getSchoolProfile());
            case 2:
                // Casts the parents list to a raw ArrayList to match what
                // ParentInfoFragment.newInstance accepts.
                return ParentInfoFragment.newInstance((ArrayList) result.getParents());
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and the three tabs in StudentProfileFragment.
        return 3;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so the pager
        // recreates its pages instead of keeping old ones.
        return POSITION_NONE;
    }
}
