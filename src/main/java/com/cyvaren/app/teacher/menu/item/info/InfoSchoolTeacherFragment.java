/*
 * Hosts the teacher-side school profile screen: a header image above a two-page ViewPager
 * (timeline and notification tabs). onCreate requests the school profile from the server, and a
 * successful reply goes to updateUi, which builds SchoolProfileTeacherPagerAdapter from the data
 * and sets the header picture. goToPage restyles the two tab labels, and it runs for tab taps and
 * swipes alike because both end in onPageSelected.
 */
package com.cyvaren.app.teacher.menu.item.info;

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

public class InfoSchoolTeacherFragment extends Fragment {

    private ImageView schoolImage;
    private TextView timelineTab;
    private TextView notificationTab;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private SchoolProfileTeacherPagerAdapter myPagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the view exists, but updateUi touches viewPager and
        // schoolImage, which onCreateView assigns, so the reply is expected to arrive after
        // onCreateView has run.
        ServerApi.Common.getSchoolProfile(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetSchoolProfileResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetSchoolProfileResponse> response) {
                // A null activity means the fragment is no longer attached, so the reply is
                // dropped rather than used to touch views or show a toast.
                if (getActivity() == null) {
                    return;
                }
                // Checked first so an offline reply only shows a toast; after that an ok reply
                // fills the screen, a logout reply signs the user out, and any other reply is
                // ignored.
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.isOk()) {
                    updateUi(response.getData());
                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
    }

    /**
     * Builds a new adapter each time, using the child fragment manager so the page fragments
     * belong to this fragment, and resets the tab styling to page 0.
     */
    private void updateUi(GetSchoolProfileResponse data) {
        //Aqui me toca actualizar el adaprter y setearselo al viewPager
        myPagerAdapter = new SchoolProfileTeacherPagerAdapter(getActivity(), getChildFragmentManager(), data);
        viewPager.setAdapter(myPagerAdapter);
        goToPage(0);
        Picasso.get().load(data.getSchoolPicture()).into(schoolImage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_school_teacher_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        schoolImage = view.findViewById(R.id.school_image);
        timelineTab = view.findViewById(R.id.timeline_tab);
        notificationTab = view.findViewById(R.id.notification_tab);
        tabContainer = view.findViewById(R.id.tab_container);
        viewPager = view.findViewById(R.id.view_pager);
        // Tapping a tab only moves the pager; the styling changes when the pager calls
        // onPageSelected.
        timelineTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        notificationTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        goToPage(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                InfoSchoolTeacherFragment.this.goToPage(position);
            }
        });
        return view;
    }

    /**
     * Index 0 highlights the timeline tab and greys the notification tab, index 1 does the
     * reverse, and any other index changes nothing.
     */
    private void goToPage(int index) {
        switch (index) {
            case 0:
                notificationTab.setBackgroundResource(R.drawable.bg_red_line);
                timelineTab.setBackgroundResource(R.drawable.bg_red_line);
                notificationTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.line_color_dark_grey));
                return;
            case 1:
                timelineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                notificationTab.setBackgroundResource(R.drawable.bg_red_line);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.line_color_dark_grey));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                return;
            default:
                return;
        }
    }
}
