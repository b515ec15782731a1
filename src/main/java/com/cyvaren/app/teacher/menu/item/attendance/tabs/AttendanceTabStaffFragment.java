/*
 * Hosts two attendance-history pages in a ViewPager linked to a TabLayout, each page an
 * AttendanceLogFragment built with a type key and a heading.
 */
package com.cyvaren.app.teacher.menu.item.attendance.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.app.R;
import com.cyvaren.app.teacher.AttendanceLogFragment;

public class AttendanceTabStaffFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendance_staff_tab_layout, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager tabAttendancePager = view.findViewById(R.id.tabAttendancePager);

        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        tabAttendancePager.setAdapter(new TabstaffAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(tabAttendancePager);
        return view;
    }

    class TabstaffAdapter extends FragmentStatePagerAdapter {

        public TabstaffAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the "Class" log. Since getCount is 2, only position 1 reaches the
            // else branch and gets the "Gate" log.
            if (position == 0) {
                return AttendanceLogFragment.getInstance("Class", "Check Class Attendance History");
            } else return AttendanceLogFragment.getInstance("Gate", "Check Gate Attendance History");
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab for page 1 is titled "School Gate", while its fragment receives the key
            // "Gate".
            if (position == 0) {
                return "Class";
            } else return "School Gate";
        }
    }
}
