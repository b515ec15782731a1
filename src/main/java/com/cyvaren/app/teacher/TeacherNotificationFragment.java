/*
 * Teacher home screen: a header with the school's badge, name and address, two tab labels over a
 * ViewPager, and a logout confirmation popup. onCreate fetches the school profile, saving it
 * through SharedPreferenceManager and showing it if the view exists, and registers the device's
 * Firebase instance token with the server. onCreateView fills the header from the saved profile,
 * so a cached profile appears before the network reply arrives. Tab clicks move the pager and page
 * changes restyle the tabs through goToPage. The host BaseTeacherActivity calls back when its own
 * showcase targets close, and the calendar-target callback starts this screen's two-step showcase.
 */
package com.cyvaren.app.teacher;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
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

public class TeacherNotificationFragment extends Fragment implements BaseTeacherActivity.OnTaptargetDismissListner {

    /**
     * Tab labels for pager pages 0 and 1; goToPage swaps their size, background and color to mark
     * the current page.
     */
    private TextView notificationTab, attendanceTab;
    private LinearLayout tabContainer;
    private TimelineTeacherPagerAdapter myPagerAdapter;
    private ViewPager viewPager;
    private View mainContainer;

    private ImageView schoolIcon;
    private TextView schoolName;
    private TextView schoolAddress;

    /**
     * Holds the saved school profile shared between the network callback in onCreate and
     * onCreateView.
     */
    SharedPreferenceManager sharedPreferenceManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        ServerApi.Common.getSchoolProfile(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetSchoolProfileResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetSchoolProfileResponse> response) {
                // The reply can arrive after the fragment has left its activity; with no activity
                // there is nothing to toast, save or log out, so it returns early.
                if (getActivity() == null) {
                    return;
                }
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    // The teachers list is replaced with an empty list before saving, so the
                    // stored profile carries no teacher entries.
                    response.getData().setTeachers(new ArrayList<>());
                    sharedPreferenceManager.saveSchoolInfo(response.getData());
                    // updateUI writes into views made in onCreateView, so it runs only while the
                    // view exists.
                    if (getView() != null) {
                        updateUI(sharedPreferenceManager.getSchoolInfo());
                    }
                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
        // The listener is bound to the activity through addOnSuccessListener(Activity, ...), so it
        // is removed when that activity stops; the server's reply to the registration is ignored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("DevoloTest", "token received");
                ServerApi.Common.registerDevice(getActivity(), newToken, new ServerApi.OnFinishedListener<BaseResponse>() {
                    @Override
                    public void onFinishedListener(BaseResponse response) {
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The cast requires the host to be a BaseTeacherActivity and throws ClassCastException
        // otherwise; this registration is what later delivers onCalendarTargetDismissed.
        super.onActivityCreated(savedInstanceState);
        ((BaseTeacherActivity) getActivity()).registerOnTapTargetListner(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_teach_fragment, container, false);

        notificationTab = view.findViewById(R.id.notification_tab);
        attendanceTab = view.findViewById(R.id.assigment_tab);
        tabContainer = view.findViewById(R.id.tab_container);
        mainContainer = view.findViewById(R.id.main_container);

        viewPager = view.findViewById(R.id.view_pager);

        schoolIcon = view.findViewById(R.id.imageView8);
        schoolName = view.findViewById(R.id.textView8);
        schoolAddress = view.findViewById(R.id.class_field);

        // Uses the child fragment manager so the pager's pages are owned by this fragment.
        myPagerAdapter = new TimelineTeacherPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        // Notification tab maps to page 0 and attendance tab to page 1, matching the cases in
        // goToPage.
        notificationTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        attendanceTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        view.findViewById(R.id.logout).setOnClickListener(v-> showPopupLogout());

        // Styles the tabs for the starting page; the listener below is added afterwards and fires
        // only on later page changes, so the initial styling must be applied here.
        goToPage(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                goToPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows the last saved profile at once; the fetch from onCreate replaces it if its reply
        // arrives while the view exists.
        if (sharedPreferenceManager.getSchoolInfo() != null) {
            updateUI(sharedPreferenceManager.getSchoolInfo());
        }
        return view;
    }
    /**
     * Shows two targets in order, the notification tab then the attendance tab; each has its own
     * one-time id, so a target already shown for that id is not shown again.
     */
    private void showShowCaseview() {
        new TapTargetSequence(getActivity()).targets(
                getTapTargetForView(notificationTab,
                        1,
                        "Read announcements sent by the school.",
                        "teacher_notification_tab_icon",
                        70),
                getTapTargetForView(attendanceTab,
                        1,
                        "Track Class & Gate Attendance History of students.",
                        "teacher_attendance_icon_icon",
                        70)).start();

    }

    /**
     * Picasso loads the badge URL asynchronously into schoolIcon, cropped to a circle by
     * CircleTransform.
     */
    private void updateUI(GetSchoolProfileResponse schoolInfo) {
        Picasso.get().load(schoolInfo.getSchoolBadge()).transform(new CircleTransform()).into(schoolIcon);
        schoolAddress.setText(schoolInfo.getSchoolAddress());
        schoolName.setText(schoolInfo.getSchoolName());
    }

    /**
     * The selected tab gets the enable_tab size, the "on" background and black text, the other the
     * disable_tab size, "off" background and white text; positions other than 0 and 1 change
     * nothing.
     */
    private void goToPage(int position) {
        switch (position) {
            case 0:
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.enable_tab));
                notificationTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                attendanceTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                attendanceTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                attendanceTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            case 1:
                attendanceTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.enable_tab));
                attendanceTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                attendanceTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                notificationTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
        }
    }

    /**
     * Full-screen popup with a transparent background; a background drawable is set so that
     * touches outside the content can dismiss it.
     */
    private void showPopupLogout() {

        PopupWindow popupWindow = new PopupWindow(getActivity());
        popupWindow.setAnimationStyle(R.style.MyAniam);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.logout_teacher_popup, null, false);
        popupWindow.setContentView(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        TextView yesField = view.findViewById(R.id.yes_field);
        TextView noField = view.findViewById(R.id.no_field);

        yesField.setOnClickListener((v) -> {
            popupWindow.dismiss();
            // The logout callback uses this captured fragment to reach the activity and to start
            // LoginActivity.
            final Fragment fragment = this;
            ServerApi.Auth.logout(getActivity(), new ServerApi.OnFinishedListener<BaseResponse>() {
                @Override
                public void onFinishedListener(BaseResponse response) {
                    if (response.isNoConnection()) {
                        Toast.makeText(fragment.getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    } else if (response.isOk()) {
                        // On success the stored session data is cleared and LoginActivity starts
                        // in a new task with the old task cleared, so Back does not return to this
                        // screen.
                        new SharedPreferenceManager(fragment.getActivity()).logOut();
                        Intent i = new Intent(fragment.getActivity(), LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        fragment.startActivity(i);
                    } else if (response.isLogout()) {
                        Tools.logout(getActivity());
                    }
                }
            });



        });
        noField.setOnClickListener((v) -> popupWindow.dismiss());
        // showAtLocation needs a valid window token from mainContainer; when the window is gone,
        // BadTokenException is caught and the popup is simply not shown.
        try {
            popupWindow.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds one showcase target around view with a fixed look; only the description, one-time id
     * and radius vary per call, and step is not read.
     */
    public TapTarget getTapTargetForView(View view, int step, String description, String oneTimeId, int targetRadius) {
        return TapTarget.forView( view, description)
                .outerCircleColor(R.color.blue_light)      // Specify a color for the outer circle
                .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(20)                  // Specify the size of the title text
                .titleTextColor(R.color.white)      // Specify the color of the title text
                .descriptionTextSize(10)            // Specify the size of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .textColor(R.color.white)            // Specify a color for both the title and description text
                .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                .dimColor(R.color.colorPrimaryDark)            // Dim behind the view with the given color
                .drawShadow(true)                   // Whether to draw a drop shadow or not
                .setOneTime(true, oneTimeId)            // Show tap target only once for the given id
                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                .tintTarget(true)                   // Whether to tint the target view's color
                .transparentTarget(true)
                .targetRadius(targetRadius);
    }

    /**
     * The activity calls this after its calendar showcase target closes, so this screen's sequence
     * follows it.
     */
    @Override
    public void onCalendarTargetDismissed() {
        showShowCaseview();
    }

    @Override
    public void onMenuTargetDismissed() {

    }

    @Override
    public void onNotificationTargetDismissed() {

    }
}
