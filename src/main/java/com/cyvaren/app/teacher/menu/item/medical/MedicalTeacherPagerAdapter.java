/*
 * Feeds the medical pager a single page, a fresh MessagesMedicalTeacherFragment at position 0;
 * getItem returns null for any other position.
 */
package com.cyvaren.app.teacher.menu.item.medical;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.teacher.menu.item.medical.tabs.MessagesMedicalTeacherFragment;

class MedicalTeacherPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    public MedicalTeacherPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MessagesMedicalTeacherFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // One page is reported, so the pager asks getItem only for position 0.
        return 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that every existing page has changed, so on
        // notifyDataSetChanged it destroys and recreates the pages instead of keeping them.
        return POSITION_NONE;
    }
}
