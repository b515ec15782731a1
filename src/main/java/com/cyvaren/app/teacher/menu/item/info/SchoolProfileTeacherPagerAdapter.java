/*
 * Supplies the two pages of the school profile pager, the about page and the staff page, each
 * built from the same profile data.
 */
package com.cyvaren.app.teacher.menu.item.info;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;

class SchoolProfileTeacherPagerAdapter extends FragmentStatePagerAdapter {


    private final Context context;
    private final GetSchoolProfileResponse data;

    public SchoolProfileTeacherPagerAdapter(Context context, FragmentManager fragmentManager,
                                            GetSchoolProfileResponse data) {
        super(fragmentManager);
        this.context = context;
        this.data = data;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return AboutUsTeacherFragment.newInstance(data);
            case 1:
                return OutStaffTeacherFragment.newInstance(data);
        }
        // Unreachable while getCount returns 2, since the pager asks only for indices 0 and 1.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Returning POSITION_NONE makes the pager discard and rebuild every page whenever the adapter
     * is notified of a change.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }


}
