/*
 * Hosts the staff analytics screen: header counts for total, academic and non-academic staff above
 * a ViewPager whose single page is the attendance fragment. onCreate reads the staff data and
 * session and term ids from the arguments set by newInstance. onCreateView hands them to
 * AnalyticsStaffPagerAdapter, fills the header and links the tab to page 0. A page change restyles
 * the tab through goToPage.
 */
package com.cyvaren.app.teacher.menu.item.analytics.staff;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.teacher.GetAnalyticDataResponse;

public class AnalyticsStaffFragment extends Fragment {

    /**
     * The academic and non-academic counts are shown in views whose ids are male_no and female_no.
     */
    private TextView accademicText, nonaccademicText, totalText;

    private AnalyticsStaffPagerAdapter analyticsPagerAdapter;
    private GetAnalyticDataResponse.Staff staffanalyticdataresponse;

    private TextView staffattendanceTab;
    private TextView feestatusTab;
    private ViewPager viewPager;

    int currentSessionId;
    int currentTermId;

    /**
     * Uses the same argument keys as AnalyticsStaffAttendanceFragment, and onCreate reads them
     * under those names.
     */
    public static Fragment newInstance(GetAnalyticDataResponse.Staff staffadata,int one,int two) {
        Bundle args = new Bundle();
        args.putSerializable("item", staffadata);
        args.putInt("dataone",one);
        args.putInt("datatwo",two);

        AnalyticsStaffFragment fragment = new AnalyticsStaffFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        staffanalyticdataresponse = (GetAnalyticDataResponse.Staff) getArguments().getSerializable("item");
        currentSessionId = getArguments().getInt("dataone");
        currentTermId = getArguments().getInt("datatwo");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analytics_staff_sections_fragment, container, false);

        totalText = view.findViewById(R.id.total_student_no);
        accademicText = view.findViewById(R.id.male_no);
        nonaccademicText = view.findViewById(R.id.female_no);

        staffattendanceTab = view.findViewById(R.id.staffattendance_tab);

        viewPager = view.findViewById(R.id.view_pager);

        // Uses the child fragment manager because the pages are fragments nested inside this
        // fragment.
        analyticsPagerAdapter = new AnalyticsStaffPagerAdapter(getActivity(), getChildFragmentManager(), staffanalyticdataresponse,currentSessionId,currentTermId) ;

        viewPager.setAdapter(analyticsPagerAdapter);

        // Reads staffanalyticdataresponse without a null check, so the arguments must carry staff
        // data.
        updateData();

        // Tapping the tab moves the pager to the attendance page, which triggers onPageSelected
        // below.
        staffattendanceTab.setOnClickListener(v -> viewPager.setCurrentItem(0));


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                goToPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    private void updateData() {
        totalText.setText(String.valueOf(staffanalyticdataresponse.totalStaffs));
        accademicText.setText(String.valueOf(staffanalyticdataresponse.academicStaffs));
        nonaccademicText.setText(String.valueOf(staffanalyticdataresponse.nonacademicStaffs));
    }
    /**
     * Only position 0 has a case, and any other position leaves the tab background unchanged.
     */
    private void goToPage(int position) {
        switch (position) {
            case 0:
                staffattendanceTab.setBackgroundResource(R.drawable.bg_teacher_dark);
                break;
        }

    }

}
