package com.cyvaren.app.parent.menu.items.fee;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvaren.app.tools.FreshPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of FeeFragment, in tab order: 0 all fees, 1 school fee information (with receipt
 * submission), 2 payment status. Each page fetches its own data.
 */
class FeePagerAdapter extends FreshPagerAdapter {

    public FeePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, 3);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AllFeeFragment.newInstance(new ArrayList<>());
            case 1:
                return FeesInfoFragment.newInstance(new ArrayList<>());
            case 2:
                return FeesStatusFragment.newInstance(new ArrayList<>());
            default:
                return null;
        }
    }
}
