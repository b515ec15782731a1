/*
 * Shows the student's read-only profile: a header with avatar, name, class and division, above a
 * three-tab pager of biodata, school profile and parent info. The profile is fetched from the
 * server in onCreate. On success it is kept in profileResponse and used both to build
 * StudentProfilePagerAdapter and to fill the header. The edit label opens
 * StudentProfileEditActivity with that profile as the "student_profile" extra. When the activity
 * returns RESULT_OK, the profile is fetched again and the pager is rebuilt. Tab taps set the pager
 * page, and page changes restyle the tabs.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetProfileResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

public class StudentProfileFragment extends Fragment {

    private ImageView userIcon;
    private TextView userName;
    private TextView userCountrie;
    private TextView userAddress;

    private ImageView editprofile;
    private ImageView changeImage;
    private TextView edit_profile;
    private RelativeLayout relativeLayout;

    private ViewPager viewPager;
    private TextView timelineTab;
    private TextView notificationTab;
    private TextView assigmentTab;
    private LinearLayout tabContainer;
    private GetProfileResponse profileResponse;
    private StudentProfilePagerAdapter myPagerAdapter;
    /**
     * Request code that onActivityResult checks to recognise a return from the edit screen.
     */
    private final int STUDENT_EDIT_REQUEST = 112;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches before onCreateView runs; updateUI writes to the views, so it depends on the
        // response arriving after inflation.
        getSudentProfile();

    }

    private void getSudentProfile() {
        ServerApi.Student.getProfile(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetProfileResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetProfileResponse> result) {
                // Skips the result when the fragment has already been detached.
                if (getActivity() == null) {
                    return;
                }
                if (result.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (result.isOk()) {
                    // profileResponse stays null until the first successful fetch, and the edit
                    // button passes whatever it holds at that moment.
                    profileResponse = result.getData();
                    updateUI(result.getData());
                } else if (result.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
    }

    /**
     * Rebuilds the pager from the server profile. The name comes from stored login info, while
     * class and division come from the response's schoolProfile.
     */
    private void updateUI(GetProfileResponse result) {

        myPagerAdapter = new StudentProfilePagerAdapter(getActivity(), getChildFragmentManager(), result);
        viewPager.setAdapter(myPagerAdapter);

        LoginResponse loginResponse = new SharedPreferenceManager(getActivity()).getUserInfo().getData();
        Picasso.get().load(result.bioData.avatar)
                .transform(new CircleTransform())
                .into(this.userIcon);

        this.userName.setText(String.format("%s", loginResponse.getFullName()));
        this.userCountrie.setText(String.format("Class: %s", result.schoolProfile.sclass));
        this.userAddress.setText(String.format("Division/Arm: %s", result.schoolProfile.division));

        // Styles tab 0 directly, because setting an adapter does not fire onPageSelected.
        goToPage(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_profile_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
        this.userIcon = view.findViewById(R.id.imageView8);
        this.userName = view.findViewById(R.id.textView8);
        this.userCountrie = view.findViewById(R.id.class_field);
        this.userAddress = view.findViewById(R.id.textView31);
        editprofile = view.findViewById(R.id.imageViewedit);
        edit_profile = view.findViewById(R.id.edit_field);
        relativeLayout = view.findViewById(R.id.relative_camera);
        // The camera overlay is hidden because the picture cannot be changed on this read-only
        // screen.
        relativeLayout.setVisibility(View.GONE);


        this.timelineTab = view.findViewById(R.id.timeline_tab);
        this.notificationTab = view.findViewById(R.id.notification_tab);
        this.assigmentTab = view.findViewById(R.id.assigment_tab);
        this.tabContainer = view.findViewById(R.id.tab_container);
        this.viewPager = view.findViewById(R.id.view_pager);
        changeImage = view.findViewById(R.id.imageViewcamera);
        changeImage.setVisibility(View.GONE);

        // Tab indices 0, 1 and 2 match the adapter's biodata, school profile and parent info
        // positions.
        timelineTab.setOnClickListener(v -> {
            viewPager.setCurrentItem(0);
        });
        notificationTab.setOnClickListener(v -> {
            viewPager.setCurrentItem(1);
        });
        assigmentTab.setOnClickListener(v -> {
            viewPager.setCurrentItem(2);
        });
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

        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StudentProfileEditActivity.class);
                intent.putExtra("student_profile", profileResponse);
                // Started for a result so that a successful edit triggers a refetch in
                // onActivityResult.
                startActivityForResult(intent, STUDENT_EDIT_REQUEST);
            }
        });

        return view;
    }

    private void setProfileData() {
        LoginResponse loginResponse = new SharedPreferenceManager(getActivity()).getUserInfo().getData();
        this.userName.setText(String.format("%s", loginResponse.getFullName()));
        this.userCountrie.setText(String.format("Class: %s", loginResponse.getAddress()));
        this.userAddress.setText(String.format("Division/Arm: %s", loginResponse.getDivisionArm()));
    }

    /**
     * Exactly one tab gets the yellow-line background and white text, and the other two turn
     * transparent with the disabled color. A page outside 0–2 changes nothing.
     */
    private void goToPage(int page) {
        switch (page) {
            case 0:
                timelineTab.setBackgroundResource(R.drawable.bg_yellow_line);
                notificationTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                assigmentTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                break;
            case 1:
                timelineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                notificationTab.setBackgroundResource(R.drawable.bg_yellow_line);
                assigmentTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                break;
            case 2:
                timelineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                notificationTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                assigmentTab.setBackgroundResource(R.drawable.bg_yellow_line);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other outcome, such as backing out of the edit screen, keeps the data already shown.
        if (requestCode == STUDENT_EDIT_REQUEST && resultCode == Activity.RESULT_OK) {
            getSudentProfile();
        }
    }
}
