/*
 * Shows the teacher analytics screen: two tabs over a ViewPager, with one page for students and
 * one for staff. Loading is chained. onCreate asks the server for the current term and session,
 * that callback stores both ids and then requests analytics data with them, and a successful data
 * reply builds the pager adapter. Tab styling follows the pager through goToPage, which runs on
 * page selection and on each adapter rebuild. A missing connection shows a toast, and a logout
 * reply signs the user out.
 */
package com.cyvaren.app.teacher.menu.item.analytics;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.teacher.GetAnalyticDataResponse;

public class AnalyticsFragment extends Fragment {
    private TextView studentTab;
    private TextView staffTab;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private AnalyticsPagerAdapter analyticsPagerAdapter;
    private GetAnalyticDataResponse analyticDataResponse;
    private int currentSessionId;
    private int currentTermId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before onCreateView runs. updateUI later depends on viewPager already
        // having been assigned there.
        getCurrenttermSession();
    }

    /**
     * Replaces the pager adapter with one built from the latest response and the stored ids, then
     * restyles the tabs for the first page.
     */
    private void updateUI(GetAnalyticDataResponse result) {
        analyticsPagerAdapter = new AnalyticsPagerAdapter(getActivity(), getChildFragmentManager(),
                result, currentSessionId, currentTermId);
        viewPager.setAdapter(analyticsPagerAdapter);
        goToPage(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.analytics_fragment, container, false);
        // The back arrow defers to the host activity's normal back handling.
        view.findViewById(R.id.back_btn).setOnClickListener(view1 -> getActivity().onBackPressed());
        studentTab = view.findViewById(R.id.timeline_tab);
        staffTab = view.findViewById(R.id.notification_tab);
        tabContainer = view.findViewById(R.id.tab_container);
        viewPager = view.findViewById(R.id.view_pager);
        // Tab clicks only move the pager. The active or inactive styling is applied afterwards by
        // the page change listener calling goToPage.
        studentTab.setOnClickListener(v1 -> viewPager.setCurrentItem(0));
        staffTab.setOnClickListener(view12 -> viewPager.setCurrentItem(1));
        // Styles the student tab as active before any data arrives.
        goToPage(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                goToPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return view;
    }

    /**
     * Marks one tab active (enabled text size, on background, black text) and the other inactive
     * (disabled text size, off background, white text). Index 0 is the student tab and 1 is the
     * staff tab; any other index leaves both unchanged.
     */
    private void goToPage(int i) {
        switch (i) {
            case 0:
                studentTab.setTextSize(COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.enable_tab));
                studentTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                studentTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));

                staffTab.setTextSize(COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.disable_tab));
                staffTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                staffTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                break;

            case 1:
                staffTab.setTextSize(COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.enable_tab));
                staffTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                staffTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));

                studentTab.setTextSize(COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.disable_tab));
                studentTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                studentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                break;
        }
    }

    private void getanalyticsdata() {
        // Must run after getCurrenttermSession has filled the two id fields, since otherwise both
        // are still zero.
        ServerApi.Teacher.getAnalyticsData(getActivity(), "",currentTermId,currentSessionId, new ServerApi.OnFinishedListener<BaseResponse<GetAnalyticDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetAnalyticDataResponse> result) {
                // A null activity means the fragment is detached, so the reply is dropped instead
                // of touching views or showing a toast.
                if (getActivity() == null) {
                    return;
                }
                if (result.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else {
                    if (result.isOk()) {
                        // Only an OK reply changes the screen. Other failures that are not logouts
                        // are ignored without feedback.
                        updateUI(result.getData());
                        analyticDataResponse = result.getData();
                    } else if (result.isLogout()) {
                        Tools.logout(getActivity());
                    }
                }

            }
        });
    }


    /**
     * First step of the load chain: fetches the current term and session, stores the ids in the
     * two fields, then starts getanalyticsdata.
     */
    private void getCurrenttermSession() {
        ServerApi.Teacher.getCurrentsessionterm(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<CurrentTermSessionResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<CurrentTermSessionResponse> result) {
                if (getActivity() == null) {
                    return;
                }
                if (result.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else {
                    if (result.isOk()) {
                        currentSessionId = result.getData().termId;
                        currentTermId = result.getData().sessionId;
                        // Chained here so the analytics request always carries ids taken from this
                        // reply.
                        getanalyticsdata();
                    } else if (result.isLogout()) {
                        Tools.logout(getActivity());
                    }
                }
            }
        });
    }
}
