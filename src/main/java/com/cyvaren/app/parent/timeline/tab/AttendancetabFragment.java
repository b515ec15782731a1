/*
 * Hosts two attendance tabs in a ViewPager, class attendance first and gate attendance second,
 * each an AttendanceFragment with its own type and button title. When the hosting activity's
 * intent carries a push_type of "gate_attendance", the pager starts on the gate tab.
 */
package com.cyvaren.app.parent.timeline.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.app.R;

public class AttendancetabFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendance_tab_layout, container, false);
        TabLayout layout = view.findViewById(R.id.tabLayout);
        ViewPager pager = view.findViewById(R.id.tabAttendancePager);
        TabAdapter adapter = new TabAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        layout.setupWithViewPager(pager);
        String type = getActivity().getIntent().getStringExtra("push_type");
        if (!TextUtils.isEmpty(type)) {
            // Any other push_type, or none, leaves the pager on the class tab.
            if (type.equals("gate_attendance"))
                pager.setCurrentItem(1);
        }
        return view;
    }

    /**
     * getItem builds a new fragment for each call; position 0 is class, and with a count of 2 only
     * position 1 reaches the gate branch.
     */
    class TabAdapter extends FragmentStatePagerAdapter {


        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return AttendanceFragment.getInstance("Class", "Check Class Attendance History");
            } else {
                return AttendanceFragment.getInstance("Gate", "Check Gate Attendance History");
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The second tab is labelled "School Gate" even though the type sent to the server is
            // "Gate".
            if (position == 0)
                return "Class";
            else
                return "School Gate";
        }
    }
}
