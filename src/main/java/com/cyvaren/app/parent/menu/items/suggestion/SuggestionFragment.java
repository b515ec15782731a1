/*
 * A two-page suggestion screen: a ViewPager filled by SuggestionPagerAdapter, where the timeline
 * tab selects page 0 and the notification tab area selects page 1. A header shows the logged-in
 * user's name, avatar, class and division from the saved login data. goToPage restyles the two
 * tabs for the chosen page and shows an unread badge from the stored suggestion count. Selecting
 * page 1, whether by tap, by swipe or by a launch with push_type "suggestion_reply", sets that
 * count back to zero.
 */
package com.cyvaren.app.parent.menu.items.suggestion;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

public class SuggestionFragment extends Fragment {

    private TextView timelineTab;
    private ImageView userIcon;
    private TextView userName, classField, divisionField;
    private TextView unreadMailbox;
    private SharedPreferenceManager preferenceManager;
    private TextView notificationTab;
    private ViewPager viewPager;
    private LinearLayout notificationtablin;
    private SuggestionPagerAdapter myPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.suggestion_fragment, container, false);

        // Hands the back button to the activity's own back handling.
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        preferenceManager = new SharedPreferenceManager(getActivity());

        userIcon = view.findViewById(R.id.user_image);
        notificationtablin = view.findViewById(R.id.notification_tab_lin);
        userName = view.findViewById(R.id.user_name_field);
        classField = view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);
        unreadMailbox = view.findViewById(R.id.mailbox_unread);


        // getUserInfo().getData() is used straight away, so this screen expects login data to be
        // saved already.
        LoginResponse loginResponse = new SharedPreferenceManager(getActivity()).getUserInfo().getData();
        userName.setText(String.format("%s", loginResponse.getFullName()));
        // Picasso loads the avatar in the background, applies CircleTransform and puts the result
        // in userIcon when it is ready.
        Picasso.get()
                .load(loginResponse.getAvatar())
                .transform(new CircleTransform())
                .into(userIcon);
        classField.setText(String.format("Class: %s", loginResponse.getClassField()));
        divisionField.setText(String.format("Division/Arm: %s", loginResponse.getDivisionArm()));

        timelineTab = view.findViewById(R.id.timeline_tab);
        notificationTab = view.findViewById(R.id.notification_tab);

        viewPager = view.findViewById(R.id.view_pager);
        // Uses the child fragment manager, so the pager's pages belong to this fragment rather
        // than to the activity.
        myPagerAdapter = new SuggestionPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        // The badge appears only for a positive count; the goToPage call below sets it again
        // either way.
        if (preferenceManager.getSuggestionCount() > 0) {
            unreadMailbox.setVisibility(View.VISIBLE);
            unreadMailbox.setText(String.valueOf(preferenceManager.getSuggestionCount()));
        }


        timelineTab.setOnClickListener(v -> {
            viewPager.setCurrentItem(0);
        });

        notificationtablin.setOnClickListener(v -> {
            // A tap while page 1 is already showing does nothing; otherwise the keyboard is hidden
            // if some view has focus.
            if (viewPager.getCurrentItem() != 1) {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }

                viewPager.setCurrentItem(1);
                // Refreshes the pager and clears the stored count; the page listener below also
                // clears it when page 1 is selected.
                myPagerAdapter.notifyDataSetChanged();
                preferenceManager.setSuggestionCount(0);

            }

        });

        // A launch with push_type "suggestion_reply" opens the mailbox page and clears the count.
        String pushType = getActivity().getIntent().getStringExtra("push_type");

        if ("suggestion_reply".equals(pushType)) {
            // The page listener is registered only further down, so goToPage is called directly
            // here to style the tabs for the opening page.
            viewPager.setCurrentItem(1);
            // goToPage reads the count before the next line resets it to zero.
            goToPage(1);
            preferenceManager.setSuggestionCount(0);
        } else {
            goToPage(0);
        }


        // Registered after the opening page is set, so that first selection is styled only by the
        // explicit goToPage calls above.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Every selection restyles the tabs; only page 1 also refreshes the pager and
                // clears the count.
                goToPage(position);
                if (position == 1) {
                    myPagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(position);
                    if (preferenceManager.getSuggestionCount() > 0) {
                        preferenceManager.setSuggestionCount(0);
                    }

                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    private void goToPage(int pos) {
        // Positions other than 0 and 1 leave the tabs unchanged.
        switch (pos) {
            case 0:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // The badge is hidden first and shown again only for a positive count, so a count
                // of zero leaves it hidden; each page uses its own badge background.
                unreadMailbox.setVisibility(View.GONE);

                if (preferenceManager.getSuggestionCount() > 0) {
                    unreadMailbox.setVisibility(View.VISIBLE);
                    unreadMailbox.setText(String.valueOf(preferenceManager.getSuggestionCount()));
                    unreadMailbox.setBackgroundResource(R.drawable.unread_msg_parent);
                }

                timelineTab.setBackgroundResource(R.drawable.nav_on);
                notificationtablin.setBackgroundResource(R.drawable.nav_off);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                break;
            case 1:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                unreadMailbox.setVisibility(View.GONE);

                if (preferenceManager.getSuggestionCount() > 0) {
                    unreadMailbox.setVisibility(View.VISIBLE);
                    unreadMailbox.setText(String.valueOf(preferenceManager.getSuggestionCount()));
                    unreadMailbox.setBackgroundResource(R.drawable.unread_parent_dark);
                }
                timelineTab.setBackgroundResource(R.drawable.nav_off);
                notificationtablin.setBackgroundResource(R.drawable.nav_on);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                break;
        }
    }

}
