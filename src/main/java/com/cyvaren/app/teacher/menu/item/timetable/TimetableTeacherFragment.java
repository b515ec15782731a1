/*
 * Shows the signed-in teacher's header (name, circular avatar, staff type and user type read from
 * stored login data) above a three-page ViewPager whose pages come from
 * TimetableTeacherPagerAdapter. Three text tabs sit over the pager, and a click on one sets the
 * pager's current page. Every page selection, by click or by swipe, goes through the page-change
 * listener into goToPage, which restyles all three tabs so the highlighted tab always matches the
 * visible page. The view fields are filled in onCreateView, so goToPage may only run after that
 * lookup.
 */
package com.cyvaren.app.teacher.menu.item.timetable;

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
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

public class TimetableTeacherFragment extends Fragment {

    private ViewPager viewPager;
    private TimetableTeacherPagerAdapter myPagerAdapter;
    /**
     * Tab labels in page order: index 0 is the timeline tab, 1 the notification tab and 2 the
     * assignment tab, matching both the click handlers and the cases of goToPage.
     */
    private TextView timelineTab, notificationTab, assigmentTab;
    private LinearLayout tabContainer;
    /**
     * Header labels: stuffType shows the staff type and academicType shows the user type from the
     * login data.
     */
    private TextView userName,stuffType,academicType;
    private ImageView userIcon;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.timetable_teacher_fragment, container, false);

        v.findViewById(R.id.back_btn).setOnClickListener(view -> getActivity().onBackPressed());
        timelineTab = v.findViewById(R.id.timeline_tab);
        notificationTab = v.findViewById(R.id.notification_tab);
        assigmentTab = v.findViewById(R.id.assigment_tab);
        tabContainer = v.findViewById(R.id.tab_container);
        viewPager = v.findViewById(R.id.view_pager);
        userName = v.findViewById(R.id.user_name_field);
        userIcon = v.findViewById(R.id.user_image);
        stuffType = v.findViewById(R.id.class_field);
        academicType = v.findViewById(R.id.division_field);

        // Header data comes from the login response held by SharedPreferenceManager, not from a
        // network call.
        SharedPreferenceManager spManager = new SharedPreferenceManager(getActivity());
        BaseResponse<LoginResponse> result = spManager.getUserInfo();
        LoginResponse loginResponse = result.getData();
        // Formatting with "%s" turns a null full name into the text "null" instead of passing null
        // to setText.
        userName.setText(String.format("%s", loginResponse.getFullName()));
        // Picasso loads the avatar asynchronously and crops it to a circle before it is placed in
        // the image view.
        Picasso.get().load(loginResponse.getAvatar()).transform(new CircleTransform()).into(userIcon);
        stuffType.setText(loginResponse.getStaffType());
        academicType.setText(loginResponse.getUserType());

        // The child fragment manager nests the page fragments inside this fragment's lifecycle
        // rather than the activity's.
        myPagerAdapter = new TimetableTeacherPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        // A click only moves the pager; when the page actually changes, onPageSelected restyles
        // the tabs.
        timelineTab.setOnClickListener(view -> viewPager.setCurrentItem(0));
        notificationTab.setOnClickListener(view -> viewPager.setCurrentItem(1));
        assigmentTab.setOnClickListener(view -> viewPager.setCurrentItem(2));
        // The initial styling is applied directly because the page-change listener is attached
        // only afterwards and page 0 is already current.
        goToPage(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Runs for both swipes and tab clicks, keeping the tab bar in step with the pager.
                goToPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        return v;
    }

    /**
     * Restyles the tabs for the given page, not the pager itself: the selected tab gets 16sp text,
     * the "on" background and black text, while the other two get 14sp, the "off" background and
     * white text. For example, index 1 highlights the notification tab. An index outside 0 to 2
     * matches no case and leaves every tab as it was.
     */
    private void goToPage(int index) {
        switch (index) {
            case 0: {
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                timelineTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                notificationTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                assigmentTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            }
            case 1: {
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                timelineTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                notificationTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                assigmentTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            }
            case 2: {
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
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
}
