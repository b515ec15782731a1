/*
 * Home screen of the parent side: a school header, a three-page pager for notifications,
 * assignments and attendance, a logout prompt and a guided tour of the tabs. onCreate creates the
 * preference manager, fetches the school profile and registers the device's Firebase token.
 * onCreateView binds views, shows any cached profile at once and picks the starting page from the
 * push_type argument MainActivity may supply. Tab taps and swipes both end in goToPage, which
 * restyles the tab row. The tour starts when the host BaseActivity, registered with in
 * onActivityCreated, reports its calendar target dismissed.
 */
package com.cyvaren.app.parent.timeline;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.LoginActivity;
import com.cyvaren.app.parent.BaseActivity;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.mobiona.showcaseview.TapTarget;
import com.mobiona.showcaseview.TapTargetSequence;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Implements the BaseActivity tap-target listener so the host activity can tell this fragment when
 * its own tour targets close.
 */
public class MainFragment extends Fragment implements BaseActivity.OnTaptargetDismissListner {
    private ViewPager viewPager;
    /**
     * Created in onCreate and read both by the profile callback and by onCreateView, so onCreate
     * must run first.
     */
    SharedPreferenceManager sharedPreferenceManager;
    private TimelinePagerAdapter myPagerAdapter;
    private TextView notificationTab, assigmentTab, attendanceTab;
    private LinearLayout tabContainer;
    private ImageView schoolIcon;
    private TextView schoolName;
    private TextView schoolAddress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        ServerApi.Common.getSchoolProfile(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetSchoolProfileResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetSchoolProfileResponse> response) {
                // A null activity means the fragment was detached before the reply arrived, so
                // nothing is shown or stored.
                if (getActivity() == null) return;
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    // The teacher list is emptied before saving, so the cached profile never
                    // carries the teachers sent by the server.
                    response.getData().setTeachers(new ArrayList<>());
                    sharedPreferenceManager.saveSchoolInfo(response.getData());
                    // The header is filled from what was just saved rather than from the raw
                    // response.
                    updateUI(sharedPreferenceManager.getSchoolInfo());
                } else if (response.isLogout()) {
                    // A logout status ends the session through Tools.logout; a response matching
                    // none of the three checks is dropped without a message.
                    Tools.logout(getActivity());
                }
            }
        });

        // Passing the activity to addOnSuccessListener scopes the listener to that activity's
        // lifecycle. The server's answer to registerDevice is not used.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String token = instanceIdResult.getToken();
                        ServerApi.Common.registerDevice(getActivity(), token, new ServerApi.OnFinishedListener<BaseResponse>() {
                            @Override
                            public void onFinishedListener(BaseResponse response) {

                            }
                        });
                    }
                });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        notificationTab = view.findViewById(R.id.notification_tab);
        assigmentTab = view.findViewById(R.id.assigment_tab);
        attendanceTab = view.findViewById(R.id.attendance_tab);
        tabContainer = view.findViewById(R.id.tab_container);
        viewPager = view.findViewById(R.id.view_pager);
        schoolIcon = view.findViewById(R.id.imageView8);
        schoolName = view.findViewById(R.id.textView8);
        schoolAddress = view.findViewById(R.id.class_field);
        // Page fragments live in the child fragment manager so they follow this fragment's
        // lifecycle.
        myPagerAdapter = new TimelinePagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        // Tab indices 0, 1 and 2 are the pager positions that goToPage styles for notifications,
        // assignments and attendance.
        notificationTab.setOnClickListener((v) -> {
            viewPager.setCurrentItem(0);
        });

        assigmentTab.setOnClickListener((v) -> {
            viewPager.setCurrentItem(1);
        });

        attendanceTab.setOnClickListener((v) -> {
            viewPager.setCurrentItem(2);
        });

        // The logout icon only opens a confirmation popup; the session ends from that popup's yes
        // handler.
        view.findViewById(R.id.logout).setOnClickListener((v) -> {
            showPopupLogout();
        });


        // Arguments exist only when MainActivity had a non-empty push_type. "assignment" opens
        // page 1, "student_attendance" and "gate_attendance" open page 2, and anything else opens
        // page 0. goToPage is called directly because the page-change listener is attached only
        // below, so these setCurrentItem calls restyle nothing on their own.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String p = arguments.getString("push_type");
            if (!TextUtils.isEmpty(p) && p.equals("assignment")) {
                goToPage(1);
                viewPager.setCurrentItem(1);
            } else if (!TextUtils.isEmpty(p) && p.equals("student_attendance")) {
                viewPager.setCurrentItem(2);
                goToPage(2);
            } else if (!TextUtils.isEmpty(p) && p.equals("gate_attendance")) {
                viewPager.setCurrentItem(2);
                goToPage(2);
            } else {
                goToPage(0);
            }
        } else {
            goToPage(0);
        }


        // Attached after the starting page is chosen, so from here on every selection, from a tap
        // or a swipe, restyles the tabs.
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

        // Shows the cached profile right away so the header is filled before the server reply
        // arrives; with nothing cached, the header keeps its layout defaults.
        if (sharedPreferenceManager.getSchoolInfo() != null)
            updateUI(sharedPreferenceManager.getSchoolInfo());

        return view;
    }

    /**
     * Three targets are shown one after another in tab order, each with its own id string for
     * setOneTime. The first gets radius 70 and the others 60.
     */
    private void showShowcaseViewforAttendance() {
        TapTargetSequence tapTargetSequence = new TapTargetSequence(getActivity())
                .targets(getTapTargetForView(notificationTab, 1, "Read announcements sent by the school.", "student_notification_tab_icon", 70),
                        getTapTargetForView(assigmentTab, 2, "Follow up on your ward\u2019s homework.", "student_assignment_tab_icon", 60),
                        getTapTargetForView(attendanceTab, 3, "Know when your ward is in school or out of school, when in class and out of class, you can also check both class and gate attendance record of your ward.", "student_attendance_tab_icon", 60));

        tapTargetSequence.start();
    }

    /**
     * Applies one shared style to every tour target; only the view, text, one-time id and radius
     * differ between calls.
     */
    public TapTarget getTapTargetForView(View view, int step, String description, String oneTimeId, int radius) {
        return TapTarget.forView(view, description)
                .outerCircleColor(R.color.orange_color)      // Specify a color for the outer circle
                .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(20)                  // Specify the size of the title text
                .titleTextColor(R.color.white)     // Specify the color of the title text
                .descriptionTextSize(10)            // Specify the size of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .textColor(R.color.white)            // Specify a color for both the title and description text
                .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                .dimColor(R.color.colorPrimaryDark)            // Dim behind the view with the given color
                .drawShadow(true)                   // Whether to draw a drop shadow or not
                .setOneTime(true, oneTimeId)
                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                .tintTarget(true)                   // Whether to tint the target view's color
                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                .targetRadius(radius);                  // Specify the target radius
    }

    /**
     * Needs the views bound in onCreateView. Picasso loads the badge asynchronously and sets it
     * into schoolIcon after CircleTransform.
     */
    private void updateUI(GetSchoolProfileResponse schoolInfo) {
        Picasso
                .get()
                .load(schoolInfo.getSchoolBadge())
                .transform(new CircleTransform())
                .into(schoolIcon);
        schoolAddress.setText(schoolInfo.getSchoolAddress());
        schoolName.setText(schoolInfo.getSchoolName());
    }

    /**
     * The tab for position gets 16sp, nav_on and black text, and the other two get 14sp, nav_off
     * and navigation_disable. For example, a gate_attendance push selects position 2, so
     * attendanceTab is highlighted. Positions outside 0 to 2 change nothing.
     */
    private void goToPage(int position) {
        switch (position) {
            case 0:
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                attendanceTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                notificationTab.setBackgroundResource(R.drawable.nav_on);
                assigmentTab.setBackgroundResource(R.drawable.nav_off);
                attendanceTab.setBackgroundResource(R.drawable.nav_off);
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                attendanceTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));

                break;

            case 1:
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                attendanceTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                notificationTab.setBackgroundResource(R.drawable.nav_off);
                assigmentTab.setBackgroundResource(R.drawable.nav_on);
                attendanceTab.setBackgroundResource(R.drawable.nav_off);
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                attendanceTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));

                break;

            case 2:
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                assigmentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                attendanceTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                notificationTab.setBackgroundResource(R.drawable.nav_off);
                assigmentTab.setBackgroundResource(R.drawable.nav_off);
                attendanceTab.setBackgroundResource(R.drawable.nav_on);
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                attendanceTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));

                break;
        }
    }

    private void showPopupLogout() {
        // The popup fills the screen with a transparent background, so the inflated layout alone
        // draws the prompt.
        PopupWindow popup = new PopupWindow(getActivity());
        popup.setAnimationStyle(R.style.MyAniam);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.logout_popup, null, false);
        popup.setContentView(view);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        TextView yesField = view.findViewById(R.id.yes_field);
        TextView noField = view.findViewById(R.id.no_field);
        // The popup is dismissed before the request, so the prompt is gone whatever the server
        // answers. On success the local session is cleared and LoginActivity starts with NEW_TASK
        // and CLEAR_TASK, which empties the task so Back cannot return here. With no connection
        // the user only sees a toast and stays signed in.
        yesField.setOnClickListener((v) -> {
            popup.dismiss();
            ServerApi.Auth.logout(getActivity(), new ServerApi.OnFinishedListener<BaseResponse>() {
                @Override
                public void onFinishedListener(BaseResponse response) {
                    if (response.isNoConnection()) {
                        Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    } else if (response.isOk()) {
                        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
                        sharedPreferenceManager.logOut();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (response.isLogout()) {
                        Tools.logout(getActivity());
                    }
                }
            });
        });

        noField.setOnClickListener((v) -> {
            // No only closes the popup; no request is made.
            popup.dismiss();
        });
        // showAtLocation needs the fragment's view attached to a live window. If the window token
        // is gone, the BadTokenException is caught and no prompt appears.
        try {
            popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCalendarTargetDismissed() {
        showShowcaseViewforAttendance();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The cast requires the host to be a BaseActivity; with any other activity it throws.
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).registerOnTapTargetListner(this);
    }

    @Override
    public void onMenuTargetDismissed() {

    }

    @Override
    public void onNotificationTargetDismissed() {

    }
}
