/*
 * Supplies the two analytics pages to the ViewPager. Position 0 builds a student page from the
 * response's students data, and position 1 builds a staff page from its staff data. Each page is
 * also given the term and session ids. The response and ids are fixed at construction, so showing
 * new data means creating a new adapter.
 */
package com.cyvaren.app.teacher.menu.item.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.teacher.GetAnalyticDataResponse;
import com.cyvaren.app.teacher.menu.item.analytics.staff.AnalyticsStaffFragment;
import com.cyvaren.app.teacher.menu.item.analytics.student.AnalyticsStudentFragment;

public class AnalyticsPagerAdapter extends FragmentStatePagerAdapter {
    private final GetAnalyticDataResponse result;
    private final Context context;
    private int curentsessionId;
    private int currenttermId;

    public AnalyticsPagerAdapter(Context context, FragmentManager fm,
                                 GetAnalyticDataResponse result,
                                 int curentsessionId, int currenttermId) {
        super(fm);
        this.result = result;
        this.context = context;
        this.curentsessionId=curentsessionId;
        this.currenttermId=currenttermId;

    }


    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null; getCount keeps the pager from asking for
        // those.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = AnalyticsStudentFragment.newInstance(result.students, currenttermId,curentsessionId);
                break;
            case 1:
                fragment = AnalyticsStaffFragment.newInstance(result.staff,currenttermId,curentsessionId);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on
        // notifyDataSetChanged, so pages are rebuilt through getItem instead of reused.
        return POSITION_NONE;
    }
}
