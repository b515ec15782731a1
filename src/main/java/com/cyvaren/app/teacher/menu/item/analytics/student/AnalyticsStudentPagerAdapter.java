/*
 * Supplies the three pages of the student analytics pager, each built by a newInstance call with
 * the student summary and the session and term ids kept from construction.
 */
package com.cyvaren.app.teacher.menu.item.analytics.student;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.teacher.GetAnalyticDataResponse;

public class AnalyticsStudentPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private GetAnalyticDataResponse.Student studentdata;
    private int currentSessionId;
    private int currentTermId;

    public AnalyticsStudentPagerAdapter(Context context, FragmentManager fragmentManager, GetAnalyticDataResponse.Student student, int currentsession, int currentterm) {
        super(fragmentManager);
        this.context = context;
        this.studentdata = student;
        this.currentSessionId = currentsession;
        this.currentTermId = currentterm;

    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0, 1 and 2 give class attendance, gate attendance and the
        // AnalyticalStudentFeeStatusFragment page; getCount limits the pager to these, so the
        // pager never asks for a position that would return null.
        switch (position) {
            case 0:
                return AnalyticsStudentClassAttendanceFragment.newInstance(studentdata,currentSessionId,currentTermId);
            case 1:
                return AnalyticsStudentGateAttendanceFragment.newInstance(studentdata,currentSessionId,currentTermId);
            case 2:
                return AnalyticalStudentFeeStatusFragment.newInstance(studentdata,currentSessionId,currentTermId);


        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;

    }

    /**
     * POSITION_NONE marks every existing page as stale, so a notifyDataSetChanged call rebuilds
     * all pages instead of keeping them.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
