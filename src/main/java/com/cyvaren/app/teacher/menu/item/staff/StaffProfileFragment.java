/*
 * Shows the signed-in teacher's profile: a header filled from the login data kept by
 * SharedPreferenceManager, and a three-page ViewPager built from a profile fetched with
 * ServerApi.Teacher.getProfile. The fetch starts in onCreate. A successful result creates a new
 * StaffProfilePagerAdapter and is kept in profileResponse, which the edit button passes to
 * StaffEditProfileActivity. When that activity returns RESULT_OK, the profile is fetched again,
 * its bio data is copied into the stored login data and the header is redrawn. Three tab views
 * mirror the pager: tapping a tab moves the pager, and each page change recolours the tabs through
 * goToPage.
 */
package com.cyvaren.app.teacher.menu.item.staff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;
import com.cyvaren.app.teacher.menu.item.staff.edit_profile.StaffEditProfileActivity;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

public class StaffProfileFragment extends Fragment {
    private ImageView userIcon;
    private TextView userName;
    private TextView userCountrie;
    private TextView userAddress;

    private TextView timelineTab;
    private TextView notificationTab;
    private TextView assigmentTab;

    private StaffProfilePagerAdapter myPagerAdapter;
    private ViewPager viewPager;

    private LinearLayout tabContainer;
    private RelativeLayout relativeLayout;

    /**
     * Holds the profile from the last successful fetch. It stays null until a fetch succeeds and
     * is replaced on each later success.
     */
    private GetTeacherProfileResponse profileResponse;

    /**
     * onActivityResult matches this request code to tell the edit screen's result apart from other
     * results.
     */
    private static final int REQUEST_EDIT_PROFILE = 111;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fetch starts before any view exists. Its callback later uses viewPager, which
        // onCreateView sets, so the response is expected to arrive after the view is built.
        getStaffProfile(false);
    }

    /**
     * A fresh adapter is built for each result instead of updating the old one, and the tab
     * highlight is reset to the first tab.
     */
    private void updateUI(GetTeacherProfileResponse result) {
        myPagerAdapter = new StaffProfilePagerAdapter(getActivity(), getChildFragmentManager(), result);

        viewPager.setAdapter(myPagerAdapter);

        goToPage(0);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_profile_teacher_fragment, container, false);

        View backBtn = view.findViewById(R.id.back_btn);

        // The back arrow behaves like the system back key.
        backBtn.setOnClickListener(v -> getActivity().onBackPressed());

        View imageInit = view.findViewById(R.id.camera);
        // The camera icon and its container are hidden, so this screen offers no picture action.
        imageInit.setVisibility(View.GONE);

        userIcon = view.findViewById(R.id.imageView8);
        userName = view.findViewById(R.id.textView8);
        userCountrie = view.findViewById(R.id.class_field);
        userAddress = view.findViewById(R.id.textView31);

        relativeLayout = view.findViewById(R.id.relative_camera);
        relativeLayout.setVisibility(View.GONE);

        View editProfile = view.findViewById(R.id.edit_profile);

        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StaffEditProfileActivity.class);

                // The extra carries the profile from the last successful fetch.
                intent.putExtra("teacher_profile", profileResponse);

                // The activity is started from the fragment, so its result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(intent, REQUEST_EDIT_PROFILE);
            }
        });

        // The header is filled from the stored login data rather than the fetched profile, so it
        // can show before the network reply arrives.
        setProfileData();

        timelineTab = view.findViewById(R.id.timeline_tab);
        notificationTab = view.findViewById(R.id.notification_tab);
        assigmentTab = view.findViewById(R.id.assigment_tab);
        tabContainer = view.findViewById(R.id.tab_container);

        viewPager = view.findViewById(R.id.view_pager);

        // Tab index i maps to pager page i: 0 is bio data, 1 is school and 2 is next of kin, in
        // the order StaffProfilePagerAdapter uses.
        timelineTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        notificationTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        assigmentTab.setOnClickListener(v -> viewPager.setCurrentItem(2));

        // This highlights the first tab before any page-change event has fired.
        goToPage(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes as well as with tab taps.
                goToPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    /**
     * Reads the stored LoginResponse and shows its avatar, cropped to a circle by CircleTransform,
     * along with its full name, its user type (in the field named userCountrie) and its address.
     */
    private void setProfileData() {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        BaseResponse<LoginResponse> baseResponse = sharedPreferenceManager.getUserInfo();
        LoginResponse loginResponse = baseResponse.getData();

        Picasso.get().load(loginResponse.getAvatar())
                .transform(new CircleTransform())
                .into(userIcon);
        userName.setText(String.format("%s", loginResponse.getFullName()));
        userCountrie.setText(loginResponse.getUserType());
        userAddress.setText(loginResponse.getAddress());
    }

    /**
     * The selected tab gets the yellow-line background and white text; the other two get a
     * transparent background and the navigation_disable colour. Any index other than 0, 1 or 2
     * changes nothing.
     */
    private void goToPage(int count) {
        switch (count) {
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

        // Any other result, such as a cancelled edit, leaves the displayed profile as it is.
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == Activity.RESULT_OK) {
            // Passing true makes the callback also write the new bio data into the stored login
            // data.
            getStaffProfile(true);
        }
    }

    private void getStaffProfile(boolean isEdited) {
        ServerApi.Teacher.getProfile(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetTeacherProfileResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetTeacherProfileResponse> result) {
                // The reply can arrive after the fragment has left its activity. With no activity
                // there is nothing to update or toast, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (result.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (result.isOk()) {
                    // updateUI runs before profileResponse is assigned, and both use the same data
                    // object.
                    updateUI(result.getData());

                    profileResponse = result.getData();

                    // Only a refresh after a successful edit rewrites the stored login data; the
                    // first load from onCreate does not.
                    if (isEdited)
                        saveUserData(profileResponse.getBioData());

                } else if (result.isLogout()) {
                    // A reply flagged as logout ends the session through Tools.logout. Replies
                    // that match none of the three checks are ignored without a message.
                    Tools.logout(getActivity());
                }
            }
        });
    }

    /**
     * Copies address, country, avatar, names and email from the fetched bio data into the stored
     * LoginResponse, saves it back, and redraws the header from the saved copy.
     */
    private void saveUserData(GetTeacherProfileResponse.BioData bioData) {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        BaseResponse<LoginResponse> baseResponse = sharedPreferenceManager.getUserInfo();
        LoginResponse loginResponse = baseResponse.getData();


        loginResponse.setAddress(bioData.address);
        loginResponse.setCountry(bioData.country);
        loginResponse.setAvatar(bioData.avatar);
        loginResponse.setFirstName(bioData.firstName);

        // An empty or null middle name keeps the stored one instead of clearing it.
        if (!TextUtils.isEmpty(bioData.middleName))
            loginResponse.setMiddleName(bioData.middleName);

        loginResponse.setLastName(bioData.lastName);
        loginResponse.setEmail(bioData.email);

        baseResponse.setData(loginResponse);

        sharedPreferenceManager.setUserInfo(baseResponse);

        // Rereading the data just saved makes the header show the edited name, avatar and address.
        setProfileData();
    }
}
