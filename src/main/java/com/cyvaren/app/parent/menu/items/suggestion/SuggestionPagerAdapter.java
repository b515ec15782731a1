package com.cyvaren.app.parent.menu.items.suggestion;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of SuggestionFragment: 0 write a suggestion or complaint, 1 the mailbox of sent
 * suggestions with their replies.
 */
class SuggestionPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    public SuggestionPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SuggestionTab1Fragment();
            case 1:
                return new MailBoxFragment();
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
        // POSITION_NONE makes notifyDataSetChanged recreate the pages, so they fetch fresh data.
        return POSITION_NONE;
    }
}
