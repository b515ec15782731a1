/*
 * Shows the signed-in user's name, circle-cropped avatar, class and division, read from the login
 * data kept by SharedPreferenceManager, above a ViewPager of timetable pages with a row of tab
 * labels. Tapping a tab moves the pager to that index. Every page selection, whether from a tap or
 * a swipe, comes back through the page-change listener to goToPage, which restyles the tabs so the
 * highlighted label follows the visible page. goToPage(0) runs once before the listener is
 * attached because the pager reports no selection for its starting page.
 */
package com.cyvaren.app.parent.menu.items.timetable;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

public class TimetableFragment extends Fragment {
    private ViewPager viewPager;
    private TimetablePagerAdapter myPagerAdapter;
    private TextView timelineTab, notificationTab, assigmentTab;
    private LinearLayout tabContainer;
    private ImageView userIcon;
    private TextView userName;
    private TextView classField;
    private TextView divisionField;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.timetable_fragment, container, false);

        // Back is routed through the activity so it follows the same path as the system back key.
        view.findViewById(R.id.back_btn).setOnClickListener((v) -> {
            getActivity().onBackPressed();
        });

        userIcon = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name_field);
        classField = view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);

        // The stored payload is cast straight to LoginResponse, so the cached user info must hold
        // a login response when this view is built; its fields fill the header below.
        LoginResponse userInfo = (LoginResponse) new SharedPreferenceManager(getActivity()).getUserInfo().getData();
        // Formatting with %s turns a null full name into the text "null" instead of an empty
        // field.
        userName.setText(String.format("%s", userInfo.getFullName()));
        // Picasso fetches the avatar off the main thread, passes it through CircleTransform and
        // sets it into userIcon once loaded, so the image can appear after the rest of the header.
        Picasso
                .get()
                .load(userInfo.getAvatar())
                .transform(new CircleTransform())
                .into(userIcon);
        classField.setText(String.format("Class: %s", userInfo.getClassField()));
        divisionField.setText(String.format("Division/Arm: %s", userInfo.getDivisionArm()));
        timelineTab = view.findViewById(R.id.timeline_tab);
        notificationTab = view.findViewById(R.id.notification_tab);
        assigmentTab = view.findViewById(R.id.assigment_tab);
        tabContainer = view.findViewById(R.id.tab_container);
        viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        myPagerAdapter = new TimetablePagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        // Tab indices 0 and 1 must match the page order of TimetablePagerAdapter.
        timelineTab.setOnClickListener((v) -> {
            // setCurrentItem fires onPageSelected only when the index actually changes, and that
            // callback is what restyles the tabs.
            viewPager.setCurrentItem(0);
        });

        notificationTab.setOnClickListener((v) -> {
            viewPager.setCurrentItem(1);
        });

        assigmentTab.setOnClickListener((v) -> {
            viewPager.setCurrentItem(2);
        });
        // No page and no server call exist for a third (C.A. test) timetable: the pager has two
        // pages and setCurrentItem(2) would only land on the exam page, so the tab is not shown.
        assigmentTab.setVisibility(View.GONE);

        // Gives the first tab its selected look, since page 0 is shown without any onPageSelected
        // call.
        goToPage(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step with swipes as well as taps.
                goToPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return view;
    }


    /**
     * Each case gives one tab the selected style (16sp text, nav_on background, black text) and
     * the other two the idle style (14sp, nav_off, navigation_disable colour). For example,
     * position 1 highlights notificationTab and dims timelineTab and assigmentTab. Any other
     * position matches no case and leaves the styles as they were. assigmentTab is restyled in
     * every case even though it is hidden.
     */
    private void goToPage(int position) {
        switch (position) {
            case 0:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                timelineTab.setBackgroundResource(R.drawable.nav_on);
                notificationTab.setBackgroundResource(R.drawable.nav_off);
                assigmentTab.setBackgroundResource(R.drawable.nav_off);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                break;

            case 1:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                timelineTab.setBackgroundResource(R.drawable.nav_off);
                notificationTab.setBackgroundResource(R.drawable.nav_on);
                assigmentTab.setBackgroundResource(R.drawable.nav_off);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                break;

            case 2:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                timelineTab.setBackgroundResource(R.drawable.nav_off);
                notificationTab.setBackgroundResource(R.drawable.nav_off);
                assigmentTab.setBackgroundResource(R.drawable.nav_on);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                break;


        }
    }
}
