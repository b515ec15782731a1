/*
 * Builds the fee screen: a header with the user's name, avatar, class and division read from
 * stored login data, above a ViewPager driven by FeePagerAdapter with a three-tab strip. Tabs and
 * pages stay in step both ways. Tapping a tab selects its page, and each page change calls
 * goToPage to restyle the tabs.
 */
package com.cyvaren.app.parent.menu.items.fee;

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
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

public class FeeFragment extends Fragment {
    private ImageView userIcon;
    private TextView firstTab, timelineTab, notificationTab;
    private LinearLayout tabContainer;
    private FeePagerAdapter myPagerAdapter;
    private TextView userName;
    private ViewPager viewPager;
    private TextView classField;
    private TextView divisionField;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void getAllTutionFees() {
        ServerApi.Student.getAllFees(getActivity(), response -> {
            if (response.isNoConnection()) {
                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
            } else if (response.isOk()) {
                ServerApi.Student.getSchoolFee(getActivity(), response1 -> {
                    if (response1.isNoConnection()) {
                        Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    } else if (!response1.isOk() && response1.isLogout()) {
                        Tools.logout(getActivity());
                    }
                });
            } else if (response.isLogout()) {
                Tools.logout(getActivity());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fee_fragment, container, false);
        // Back is routed to the host activity's back handling.
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        firstTab = view.findViewById(R.id.timeline_tab2);
        timelineTab = view.findViewById(R.id.timeline_tab);
        notificationTab = view.findViewById(R.id.notification_tab);
        tabContainer = view.findViewById(R.id.tab_container);
        viewPager = view.findViewById(R.id.view_pager);
        userIcon = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name_field);
        classField = view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);
        SharedPreferenceManager spm = new SharedPreferenceManager(getActivity());
        // The stored user data must be a LoginResponse; anything else throws ClassCastException
        // here.
        LoginResponse loginResponse = (LoginResponse) spm.getUserInfo().getData();
        // String.format renders a null name as the text "null" rather than failing.
        userName.setText(String.format("%s", loginResponse.getFullName()));
        // Picasso loads the avatar asynchronously, passes it through CircleTransform and places it
        // into userIcon.
        Picasso.get().load(loginResponse.getAvatar()).transform(new CircleTransform()).into(userIcon);
        // The labels keep their prefixes, so a null class or division shows as "Class: null" or
        // "Division/Arm: null".
        classField.setText(String.format("Class: %s", loginResponse.getClassField()));
        divisionField.setText(String.format("Division/Arm: %s", loginResponse.getDivisionArm()));
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        myPagerAdapter = new FeePagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        // Tabs map to pages as firstTab 0, timelineTab 1 and notificationTab 2; goToPage uses the
        // same indices.
        firstTab.setOnClickListener(view1 -> viewPager.setCurrentItem(0));
        timelineTab.setOnClickListener(view1 -> viewPager.setCurrentItem(1));
        notificationTab.setOnClickListener(view1 -> viewPager.setCurrentItem(2));
        // ViewPager does not call onPageSelected for the initial page, so page 0's tab styling is
        // applied here before the listener is attached.
        goToPage(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Runs for both swipes and tab taps, since setCurrentItem also fires
                // onPageSelected when the page changes.
                goToPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return view;
    }

    /**
     * Highlights the tab for index with 16sp text, the nav_on background and black text, and gives
     * the other two 14sp, nav_off and the navigation_disable color. Each case sets all three tabs,
     * so the result does not depend on the previous selection. Any index other than 0, 1 or 2
     * leaves the styling unchanged.
     */
    private void goToPage(int index) {
        switch (index) {
            case 0: {
                firstTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                firstTab.setBackgroundResource(R.drawable.nav_on);
                timelineTab.setBackgroundResource(R.drawable.nav_off);
                notificationTab.setBackgroundResource(R.drawable.nav_off);
                firstTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                break;
            }
            // Page 1 highlights timelineTab.
            case 1: {
                firstTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                firstTab.setBackgroundResource(R.drawable.nav_off);
                timelineTab.setBackgroundResource(R.drawable.nav_on);
                notificationTab.setBackgroundResource(R.drawable.nav_off);
                firstTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                break;
            }
            // Page 2 highlights notificationTab.
            case 2: {
                firstTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                firstTab.setBackgroundResource(R.drawable.nav_off);
                timelineTab.setBackgroundResource(R.drawable.nav_off);
                notificationTab.setBackgroundResource(R.drawable.nav_on);
                firstTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                break;
            }
        }
    }

}
