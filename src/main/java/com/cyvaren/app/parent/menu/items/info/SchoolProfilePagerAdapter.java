/*
 * Supplies the two pages of the school profile pager, both built from the same profile response:
 * page 0 is AboutUsFragment and page 1 is OutStaffFragment.
 */
package com.cyvaren.app.parent.menu.items.info;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;

class SchoolProfilePagerAdapter extends FragmentStatePagerAdapter {
    private GetSchoolProfileResponse data;
     private final Context context;

    public SchoolProfilePagerAdapter(Context context, FragmentManager fragmentManager, GetSchoolProfileResponse data) {
        super(fragmentManager);
        this.data = data;
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0: return AboutUsFragment.newInstance(data);
            case 1: return OutStaffFragment.newInstance(data);
            default: return null;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate its pages whenever notifyDataSetChanged
        // is called, so pages rebuilt after setData pick up the new response.
        return POSITION_NONE;
    }

    /**
     * Only replaces the stored response; pages already created keep the response they were given.
     */
    public void setData(GetSchoolProfileResponse data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
