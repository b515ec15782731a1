/*
 * Builds a three-tab attendance screen: a header filled from the stored login data, a
 * CustomViewPager backed by AttendancePagerAdapter, and three tab labels styled by goToPage.
 * Access is decided by role flags. Swiping is turned off for users who are not a class teacher,
 * vice principal or principal, so those users reach pages 1 and 2 only by tapping a tab, and each
 * tap checks the roles again. Users outside the allowed roles get a short "Not Authorized" toast
 * instead of a page change. Page selections, whether from a swipe or a tap, flow back through the
 * page-change listener into goToPage.
 */
package com.cyvaren.app.teacher.menu.item.attendance;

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
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.cyvaren.app.tools.CustomViewPager;
import com.squareup.picasso.Picasso;

public class AttendanceStuffFragment extends Fragment {

    private LinearLayout tabContainer;
    private TextView timelineTab;
    private TextView assigmentTab;
    private TextView notificationTab;
    /**
     * A custom pager whose swiping can be switched off through disableScroll.
     */
    private CustomViewPager viewPager;
    private AttendancePagerAdapter myPagerAdapter;
    private TextView userName;
    private ImageView userIcon;
    private TextView stuffType;
    private TextView academicType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendance_stuff_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());

        timelineTab = view.findViewById(R.id.timeline_tab);
        notificationTab = view.findViewById(R.id.notification_tab);
        assigmentTab = view.findViewById(R.id.assigment_tab);
        tabContainer = view.findViewById(R.id.tab_container);
        viewPager = view.findViewById(R.id.view_pager);

        userName = view.findViewById(R.id.user_name_field);
        userIcon = view.findViewById(R.id.user_image);
        stuffType = view.findViewById(R.id.class_field);
        academicType = view.findViewById(R.id.division_field);

        // Kept as a local that the click lambdas capture. isClassTeacher() is therefore re-read on
        // each click, while loginResponse stays the snapshot loaded here.
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        LoginResponse loginResponse = (LoginResponse) sharedPreferenceManager.getUserInfo().getData();
        userName.setText(String.format("%s", loginResponse.getFullName()));
        Picasso.get().load(loginResponse.getAvatar()).transform(new CircleTransform()).into(userIcon);
        stuffType.setText(loginResponse.getStaffType());
        academicType.setText(loginResponse.getUserType());

        // Unlike the assignment screen, this adapter is also given the activity as its context.
        myPagerAdapter = new AttendancePagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        // Only class teachers and principals may swipe between the tabs.
        if (!sharedPreferenceManager.isClassTeacher() && !loginResponse.isVicePrincipal() && !loginResponse.isPrincipal()) {
            viewPager.disableScroll(true);
        }

        // The first page has no role check, so every user can return to it.
        timelineTab.setOnClickListener(view1 -> viewPager.setCurrentItem(0));
        notificationTab.setOnClickListener(view1 -> {
            // This check uses the same three roles as the swipe check, so the users who may swipe
            // are exactly the users who may open page 1 by tapping.
            if (sharedPreferenceManager.isClassTeacher() || loginResponse.isVicePrincipal() || loginResponse.isPrincipal()) {
                viewPager.setCurrentItem(1);
            } else {
                Toast.makeText(getActivity(), "Not Authorized", Toast.LENGTH_SHORT).show();
            }
        });
        assigmentTab.setOnClickListener(view1 -> {
            // Page 2 also admits users for whom isTeacher() is true, a wider set than page 1
            // allows.
            if (loginResponse.isTeacher() || sharedPreferenceManager.isClassTeacher() || loginResponse.isPrincipal() || loginResponse.isVicePrincipal()) {
                viewPager.setCurrentItem(2);
            } else {
                Toast.makeText(getActivity(), "Not Authorized", Toast.LENGTH_SHORT).show();
            }
        });
        // Replaces whatever label the layout gives this tab.
        assigmentTab.setText("Student Absent Note");

        // Applies the styling for the starting page, because no onPageSelected event is fired for
        // the initial page 0.
        goToPage(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles the tabs for every real page change. Because no refresh happens here,
                // the adapter's pages are not rebuilt when the page changes.
                goToPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    /**
     * Gives exactly one tab the enabled size, the "on" background and black text, and gives the
     * other two the disabled size, the "off" background and white text. Any position outside 0 to
     * 2 leaves all three tabs unchanged.
     */
    private void goToPage(int position) {
        switch (position) {
            case 0:
                // The value from getDimension is already in pixels, so COMPLEX_UNIT_PX stops it
                // from being scaled again.
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.enable_tab));
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                timelineTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                notificationTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                assigmentTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            case 1:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.enable_tab));
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                timelineTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                notificationTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                assigmentTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            case 2:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.enable_tab));
                timelineTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                notificationTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                assigmentTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                break;
        }
    }
}
