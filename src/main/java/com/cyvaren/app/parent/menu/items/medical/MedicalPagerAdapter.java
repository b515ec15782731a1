/*
 * Supplies MedicalFragment's ViewPager with its single page, a new MessagesMedicalFragment built
 * each time position 0 is requested.
 */
package com.cyvaren.app.parent.menu.items.medical;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.parent.menu.items.medical.tabs.MessagesMedicalFragment;

class MedicalPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    public MedicalPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new MessagesMedicalFragment();
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // With a count of 1, the pager only asks getItem for position 0.
        return 1;
    }

    /**
     * Returning POSITION_NONE makes the pager discard and rebuild its page fragments whenever
     * notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
