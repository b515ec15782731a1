/*
 * Shows the report selection screen: a three-page pager with a tab row whose highlight follows the
 * current page, plus the signed-in user's name, avatar, staff type and user type. onCreate must
 * run first, since it reads the report data that onCreateView hands to the pager adapter. Login
 * info from SharedPreferenceManager decides the start page, whether the pager scroll is disabled
 * and which tab taps are allowed. goToPage is the one place that restyles the tabs; it is called
 * directly at start and from the page-change listener afterwards. Any touch on the root layout
 * hides the soft keyboard.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.TouchLayout;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.cyvaren.app.tools.CustomViewPager;
import com.squareup.picasso.Picasso;

public class TeacherSelectReportFragment extends Fragment {

    private ImageView userIcon;
    private TextView userName;
    private InputMethodManager inputMethodManager;
    private CustomViewPager viewPager;
    private TextView bySubjectTab, timelineTab, notificationTab, classField, divisionField;
    private TouchLayout rootLayout;
    private LinearLayout tabContainer;
    private TeacherSelectPagerAdapter myPagerAdapter;
    /**
     * Report data read from the activity intent in onCreate and passed to the pager adapter; null
     * when the intent has no "session" extra.
     */
    GetReportDataResponse reportDataResponse;
    /**
     * Public and static, so it is readable without an instance; each onCreate overwrites it with
     * the intent's "currentSession" extra, or null when that extra is absent.
     */
    public static GetReportDataResponse.Session currentSession;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateView, so the data is ready when the adapter
        // is built.
        reportDataResponse = (GetReportDataResponse) getActivity().getIntent().getSerializableExtra("session");
        currentSession = (GetReportDataResponse.Session) getActivity().getIntent().getSerializableExtra("currentSession");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_select_report_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());

        userIcon = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name_field);
        bySubjectTab = view.findViewById(R.id.timeline_tab3);
        timelineTab = view.findViewById(R.id.timeline_tab);
        notificationTab = view.findViewById(R.id.notification_tab);
        rootLayout = view.findViewById(R.id.root);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Every touch passing through the root layout reaches TouchListener first, which hides the
        // keyboard.
        rootLayout.setOnInterceptTouchEventListener(new TouchListener());
        classField = view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);
        viewPager = view.findViewById(R.id.view_pager);
        myPagerAdapter = new TeacherSelectPagerAdapter(getActivity(), getChildFragmentManager(), reportDataResponse);
        viewPager.setAdapter(myPagerAdapter);
        SharedPreferenceManager preferenceManager = new SharedPreferenceManager(getActivity());
        // The cast assumes the stored user info holds a LoginResponse; this info object is
        // captured by all three tab listeners below.
        LoginResponse info = (LoginResponse) preferenceManager.getUserInfo().getData();

        if (!preferenceManager.isClassTeacher()) {
            viewPager.disableScroll(true);
        }
        // Principals and vice principals start on page 2, the notification tab, whose listener
        // also admits them; everyone else starts on page 0. goToPage is called by hand because the
        // page-change listener is only added further down, so these setCurrentItem calls never
        // reach it.
        if (info.isPrincipal() || info.isVicePrincipal()) {
            goToPage(2);
            viewPager.setCurrentItem(2);
        } else {
            goToPage(0);
            viewPager.setCurrentItem(0);
        }

        // Each tab maps to one page index (0, 1, 2) and checks roles before switching; a refused
        // tap shows a short "Not Authorized" toast and leaves the page unchanged. Page 0 needs a
        // teacher or an exam officer.
        bySubjectTab.setOnClickListener(v -> {
            if (info.isTeacher() || info.isExamOfficer()) {
                viewPager.setCurrentItem(0);
            } else {
                Toast.makeText(getActivity(), "Not Authorized", Toast.LENGTH_SHORT).show();;
            }
        });

        // Page 1 needs class-teacher status, read from preferences rather than from info, or an
        // exam officer.
        timelineTab.setOnClickListener(v -> {
            if (preferenceManager.isClassTeacher() || info.isExamOfficer()) {
                viewPager.setCurrentItem(1);
            } else {
                Toast.makeText(getActivity(), "Not Authorized", Toast.LENGTH_SHORT).show();;
            }
        });

        // Page 2 admits class teachers, principals, vice principals and exam officers.
        notificationTab.setOnClickListener(v -> {
            if (preferenceManager.isClassTeacher() || info.isPrincipal() || info.isVicePrincipal() || info.isExamOfficer()) {
                viewPager.setCurrentItem(2);
            } else {
                Toast.makeText(getActivity(), "Not Authorized", Toast.LENGTH_SHORT).show();;
            }
        });

        // String.format with "%s" turns a null name into the text "null" instead of failing.
        userName.setText(String.format("%s", info.getFullName()));
        // Picasso loads the avatar asynchronously and passes it through CircleTransform before
        // setting it on userIcon.
        Picasso.get().load(info.getAvatar()).transform(new CircleTransform()).into(userIcon);
        classField.setText(info.getStaffType());
        divisionField.setText(info.getUserType());
        // From here on every page change, whether by swipe or by tab tap, restyles the tabs
        // through goToPage.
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

        return view;
    }

    /**
     * Highlights the tab at tabPosition with the bg_yellow_line drawable and white text, and gives
     * the other two a transparent background and the ligth_disable_tab colour. Each case writes
     * all three tabs, so no style from an earlier page is left behind. For example goToPage(1)
     * lights timelineTab only; positions outside 0 to 2 change nothing.
     */
    private void goToPage(int tabPosition) {
        switch (tabPosition) {
            case 0:
                bySubjectTab.setBackgroundResource(R.drawable.bg_yellow_line);
                timelineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                notificationTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

                bySubjectTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.ligth_disable_tab));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.ligth_disable_tab));
                break;
            case 1:
                bySubjectTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                timelineTab.setBackgroundResource(R.drawable.bg_yellow_line);
                notificationTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

                bySubjectTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.ligth_disable_tab));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.ligth_disable_tab));
                break;
            case 2:
                bySubjectTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                timelineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                notificationTab.setBackgroundResource(R.drawable.bg_yellow_line);

                bySubjectTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.ligth_disable_tab));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.ligth_disable_tab));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                break;
        }
    }

    /**
     * Hides the keyboard for whichever view holds focus in the activity; nothing happens when no
     * view is focused. The event itself is not inspected.
     */
    private void onTouchDetected(MotionEvent event) {
        View view = getActivity().getCurrentFocus();
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Intercepts only to observe: returning false lets the touch carry on to the child views, so
     * taps and swipes still work while the keyboard is dismissed.
     */
    private class TouchListener implements TouchLayout.OnInterceptTouchEventListener {
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            onTouchDetected(ev);
            return false;
        }
    }
}
