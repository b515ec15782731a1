package com.cyvaren.app.parent.menu.items.suggestion;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvaren.app.tools.FreshPagerAdapter;

/**
 * Pages of SuggestionFragment: 0 write a suggestion or complaint, 1 the mailbox of sent
 * suggestions with their replies.
 */
class SuggestionPagerAdapter extends FreshPagerAdapter {

    public SuggestionPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, 2);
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
}
