/*
 * Fetches the school profile from the server and shows it as a two-page pager with a header
 * picture and two tab labels. onCreate starts the request, and its callback, on success, builds a
 * SchoolProfilePagerAdapter and loads the picture. Tab clicks move the pager, and the pager's
 * page-change listener calls goToPage to restyle the tabs, so the tab styling follows the selected
 * page whether the user taps or swipes.
 */
package com.cyvaren.app.parent.menu.items.info;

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
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;
import com.squareup.picasso.Picasso;

public class InfoSchoolFragment extends Fragment {
    private LinearLayout tabContainer;
    private TextView timelineTab, notificationTab;
    private ViewPager viewPager;
    private SchoolProfilePagerAdapter myPagerAdapter;
    private ImageView schoolImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback can arrive after the fragment is detached, so it checks getActivity first;
        // without a host there is nothing to show a toast in or log out from. Responses that are
        // neither no-connection, OK nor logout are ignored.
        ServerApi.Common.getSchoolProfile(getActivity(),new ServerApi.OnFinishedListener<BaseResponse<GetSchoolProfileResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetSchoolProfileResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    updateUi(response.getData());
                } else if (response.isLogout()){
                    Tools.logout(getActivity());
                }
            }
        });
    }

    /**
     * Needs onCreateView to have run already, because it uses viewPager and schoolImage.
     */
    private void updateUi(GetSchoolProfileResponse data) {
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        myPagerAdapter = new SchoolProfilePagerAdapter(getActivity(),getChildFragmentManager(), data);
        viewPager.setAdapter(myPagerAdapter);
        // Styles the tabs for page 0 directly, since the new adapter starts the pager on that
        // page.
        goToPage(0);
        Picasso.get().load(data.getSchoolPicture()).into(schoolImage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.info_school_fragment, container, false);
        // The back button hands off to the activity's own back handling.
        root.findViewById(R.id.back_btn).setOnClickListener(view -> getActivity().onBackPressed());
        schoolImage=root.findViewById(R.id.school_image);
        timelineTab = root.findViewById(R.id.timeline_tab);
        notificationTab = root.findViewById(R.id.notification_tab);
        tabContainer = root.findViewById(R.id.tab_container);
        viewPager = root.findViewById(R.id.view_pager);

        // Tab index 0 is AboutUsFragment and index 1 is OutStaffFragment, matching
        // SchoolProfilePagerAdapter.getItem.
        timelineTab.setOnClickListener(view -> viewPager.setCurrentItem(0));
        notificationTab.setOnClickListener(view -> viewPager.setCurrentItem(1));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                goToPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return root;
    }

    /**
     * Only positions 0 and 1 are styled; any other value leaves the tabs as they are.
     */
    private void goToPage(int position) {
        switch (position) {
            case 0:
                // For page 0 both tabs first get the red-line drawable, then the notification
                // tab's background is replaced by a transparent colour, leaving the underline
                // under the timeline tab only. The active tab's text is black and the other's dark
                // grey.
                notificationTab.setBackgroundResource(R.drawable.bg_red_line);
                timelineTab.setBackgroundResource(R.drawable.bg_red_line);

                notificationTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.line_color_dark_grey));
                break;
            case 1:
                timelineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                notificationTab.setBackgroundResource(R.drawable.bg_red_line);

                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.line_color_dark_grey));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                break;
        }
    }
}
