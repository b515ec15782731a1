/*
 * Builds a two-tab header over a ViewPager whose pages come from MedicalTeacherPagerAdapter. A tab
 * click moves the pager, and the pager's page-selected callback then calls goToPage, which
 * restyles both tabs so the one for the current page looks active. The first styling is applied by
 * hand, because the page listener is attached only after the pager is set up.
 */
package com.cyvaren.app.teacher.menu.item.medical;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaren.app.R;

public class MedicalTeacherFragment extends Fragment {
    private TextView timelineTab;
    private TextView notificationTab;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private MedicalTeacherPagerAdapter myPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.medical_teacher_fragment, container, false);

        // The back arrow hands off to the host activity's own back handling.
        rootView.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());

        // The field names differ from their view ids: timelineTab is bound to notification_tab and
        // notificationTab to assigment_tab. goToPage treats timelineTab as page 0 and
        // notificationTab as page 1.
        timelineTab = rootView.findViewById(R.id.notification_tab);
        notificationTab = rootView.findViewById(R.id.assigment_tab);
        tabContainer = rootView.findViewById(R.id.tab_container);
        viewPager = rootView.findViewById(R.id.view_pager);

        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle
        // rather than the activity's.
        myPagerAdapter = new MedicalTeacherPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        // Clicks only change the pager's page; the tab highlight is updated afterwards by
        // onPageSelected.
        timelineTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        notificationTab.setOnClickListener(v -> viewPager.setCurrentItem(1));

        // The page listener below is not attached yet, so page 0 styling is applied directly here.
        goToPage(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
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

        return rootView;
    }

    // Highlights the tab of the selected page
    private void goToPage(int position) {
        // The selected tab gets 16sp black text on the "on" drawable and the other tab 14sp white
        // text on the "off" drawable; any position other than 0 or 1 leaves both tabs unchanged.
        switch (position) {
            case 0:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                timelineTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                notificationTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(),android.R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                break;
            case 1:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                timelineTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                notificationTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(),android.R.color.black));
                break;
        }
    }

}
