/*
 * Supplies the three tabs of the report selection screen: subject entry built from the report
 * data, result entry, and a result viewer chosen by role. The user info is read once in the
 * constructor. Tab 2 then gives principals and vice principals ViewResultPrincipalFragment and
 * gives everyone else ViewResultFragment.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.LoginResponse;

class TeacherSelectPagerAdapter extends FragmentStatePagerAdapter {
    private final GetReportDataResponse reportDataResponse;
    private LoginResponse userInfo;

    public TeacherSelectPagerAdapter(Context context, FragmentManager fm, GetReportDataResponse reportDataResponse) {
        super(fm);
        this.reportDataResponse = reportDataResponse;
        userInfo = (LoginResponse) new SharedPreferenceManager(context).getUserInfo().getData();

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return EnterBySubjectFragment.newInstance(reportDataResponse);
            case 1:
                return EnterResultFragment.newInstance();
            case 2:
                if (userInfo.isPrincipal() || userInfo.isVicePrincipal()) {
                    return new ViewResultPrincipalFragment();
                }
                return ViewResultFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
