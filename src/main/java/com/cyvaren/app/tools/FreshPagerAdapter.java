package com.cyvaren.app.tools;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A pager over a fixed number of pages. getItemPosition answers POSITION_NONE, so
 * notifyDataSetChanged makes the pages anew and they fetch fresh data.
 */
public abstract class FreshPagerAdapter extends FragmentStatePagerAdapter {

    private final int count;

    protected FreshPagerAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
