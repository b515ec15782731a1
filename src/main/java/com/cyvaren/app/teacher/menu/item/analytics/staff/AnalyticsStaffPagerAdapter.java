/*
 * Supplies the staff analytics ViewPager with one page, an AnalyticsStaffAttendanceFragment built
 * from the staff data and session and term ids given to the constructor. getItem builds a new
 * fragment for each request. Returning POSITION_NONE makes the pager rebuild the page whenever the
 * adapter is notified of a change.
 */
package com.cyvaren.app.teacher.menu.item.analytics.staff;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.teacher.GetAnalyticDataResponse;

public class AnalyticsStaffPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private GetAnalyticDataResponse.Staff staffdata;
    private int currentSessionId;
    private int currentTermId;
    public AnalyticsStaffPagerAdapter(Context context, FragmentManager fm, GetAnalyticDataResponse.Staff staffdata,int one, int two) {
        super(fm);
        this.context = context;
        this.staffdata = staffdata;
        this.currentSessionId = one;
        this.currentTermId = two;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AnalyticsStaffAttendanceFragment.newInstance(staffdata,currentSessionId,currentTermId);
            default:
                // getCount reports one page, so the pager only requests position 0.
                return null;
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager to discard and recreate the page on notifyDataSetChanged
        // instead of keeping the old one.
        return POSITION_NONE;
    }
}
