/*
 * Hosts the student analytics screen: counters for total, male and female students above a
 * three-page pager holding class attendance, gate attendance and an
 * AnalyticalStudentFeeStatusFragment page. onCreate reads the student summary and the session and
 * term ids from the arguments, and they go unchanged to AnalyticsStudentPagerAdapter, which builds
 * each page from them. Tab clicks move the pager, and the pager's page-change callback moves the
 * yellow underline, so the tab strip keeps up with both swipes and tab clicks.
 */
package com.cyvaren.app.teacher.menu.item.analytics.student;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.teacher.GetAnalyticDataResponse;

public class AnalyticsStudentFragment extends Fragment {
    private TextView classAttendanceTab, gateAttendancetab, studentReportTab,maleText, femaleText,totalText, presentcount,absentcount;
    private View classRelativeview,gateRelativeview, feerelativeview;
    private ViewPager viewPager;
    private AnalyticsStudentPagerAdapter analyticsPagerAdapter;
    int position = 0;
    int currentSessionId;
    int currentTermId;
    /**
     * Summary read from the arguments; its totals fill the counters here, and the same object is
     * handed to every page.
     */
    private GetAnalyticDataResponse.Student studentanalyticdataresponse;


    /**
     * Uses the same argument keys as the page fragments, item, dataone and datatwo, which onCreate
     * and updateData read back.
     */
    public static Fragment newInstance(GetAnalyticDataResponse.Student item, int currentsession, int currentterm) {
        Fragment fragment = new AnalyticsStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putInt("dataone", currentsession);
        bundle.putInt("datatwo", currentterm);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         studentanalyticdataresponse = (GetAnalyticDataResponse.Student) getArguments().getSerializable("item");

        currentSessionId = getArguments().getInt("dataone");
        currentTermId = getArguments().getInt("datatwo");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analytics_student_sections_fragment, container, false);

         totalText = view.findViewById(R.id.total_student_no);
         maleText = view.findViewById(R.id.male_no);
         classRelativeview = view.findViewById(R.id.classattendance_relative);
         gateRelativeview = view.findViewById(R.id.gateattendance_relative);
         feerelativeview = view.findViewById(R.id.fee_relative);
         femaleText = view.findViewById(R.id.female_no);


        classAttendanceTab = view.findViewById(R.id.classattendance_tab);
        gateAttendancetab = view.findViewById(R.id.gateattendance_tab);
        studentReportTab = view.findViewById(R.id.studentrport_tab);
        viewPager = view.findViewById(R.id.view_pager);


        // Must run after every view lookup above, because it sets the pager's adapter and calls
        // goToPage, which restyles the tab containers.
        updateData();

        // These only change the pager's page; the highlight follows through onPageSelected below
        // and is not set here.
        classAttendanceTab.setOnClickListener(view1 -> viewPager.setCurrentItem(0));
        gateAttendancetab.setOnClickListener(view12 -> viewPager.setCurrentItem(1));
        studentReportTab.setOnClickListener(view13 -> viewPager.setCurrentItem(2));

        goToPage(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Fires for swipes and for setCurrentItem calls from the tabs, so after start-up
                // this is where the highlight is updated.
                goToPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });



        return view;
    }

    private void updateData() {
        // Reads the summary from the arguments again, so the counters and pages come from what
        // newInstance stored.
        studentanalyticdataresponse = (GetAnalyticDataResponse.Student) getArguments().getSerializable("item");

        // The child fragment manager ties the pages to this fragment, so they belong to it rather
        // than to the activity's manager.
        analyticsPagerAdapter = new AnalyticsStudentPagerAdapter(getActivity(), getChildFragmentManager(), studentanalyticdataresponse,currentSessionId,currentTermId);

        viewPager.setAdapter(analyticsPagerAdapter);

        goToPage(0);

        // The counts are ints, so String.valueOf is needed; an int passed straight to setText
        // would be taken as a string resource id.
        totalText.setText(String.valueOf(studentanalyticdataresponse.totalStudents));
        maleText.setText(String.valueOf(studentanalyticdataresponse.maleStudents));
        femaleText.setText(String.valueOf(studentanalyticdataresponse.femaleStudents));

    }

    /**
     * Marks the chosen tab by giving its container the yellow-line drawable and setting the other
     * two to transparent; all three labels get the same dark grey, so only the background shows
     * the choice. Positions outside 0 to 2 match no case and change nothing.
     */
    private void goToPage(int position) {
        switch (position) {
            case 0:

                gateRelativeview.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                feerelativeview.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                classRelativeview.setBackgroundResource(R.drawable.bg_yellow_line);
                classAttendanceTab.setTextColor(getResources().getColor(R.color.line_color_dark_grey));
                gateAttendancetab.setTextColor(getResources().getColor(R.color.line_color_dark_grey));
               studentReportTab.setTextColor(getResources().getColor(R.color.line_color_dark_grey));
                break;

            case 1:

                feerelativeview.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                classRelativeview.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                gateRelativeview.setBackgroundResource(R.drawable.bg_yellow_line);
                gateAttendancetab.setTextColor(getResources().getColor(R.color.line_color_dark_grey));
               studentReportTab.setTextColor(getResources().getColor(R.color.line_color_dark_grey));
              classAttendanceTab.setTextColor(getResources().getColor(R.color.line_color_dark_grey));
                break;

            case 2:

                gateRelativeview.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                classRelativeview.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                feerelativeview.setBackgroundResource(R.drawable.bg_yellow_line);
               studentReportTab.setTextColor(getResources().getColor(R.color.line_color_dark_grey));
                gateAttendancetab.setTextColor(getResources().getColor(R.color.line_color_dark_grey));
                classAttendanceTab.setTextColor(getResources().getColor(R.color.line_color_dark_grey));
                break;

        }


    }

}
