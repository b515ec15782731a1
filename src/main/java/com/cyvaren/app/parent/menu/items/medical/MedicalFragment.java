/*
 * Builds the medical screen: a back button, two tab labels and a ViewPager whose pages come from
 * MedicalPagerAdapter. Page changes reach the tabs by two routes: a tab click moves the pager, and
 * the page listener then calls goToPage to restyle both labels. The initial styling is applied
 * directly, because the listener is attached only after the first page is already shown. The
 * adapter runs on the child fragment manager, so its page fragments belong to this fragment.
 */
package com.cyvaren.app.parent.menu.items.medical;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaren.app.R;

public class MedicalFragment extends Fragment {

    private TextView timelineTab;
    private TextView notificationTab;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private MedicalPagerAdapter myPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.medical_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener(view1 -> getActivity().onBackPressed());

        // timelineTab is the label for page 0 and notificationTab the label for page 1, as the
        // click listeners and goToPage below use them.
        timelineTab = view.findViewById(R.id.notification_tab);
        notificationTab = view.findViewById(R.id.assigment_tab);

        tabContainer = view.findViewById(R.id.tab_container);
        viewPager = view.findViewById(R.id.view_pager);

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        myPagerAdapter = new MedicalPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        timelineTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        notificationTab.setOnClickListener(v -> viewPager.setCurrentItem(1));

        // The page listener is not attached yet and would not fire for the starting page anyway,
        // so page 0's styling is set here by hand.
        goToPage(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                goToPage(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    /**
     * Highlights the label for pageNum and dims the other. The selected label gets 16sp text, the
     * nav_on background and black text. The other gets 14sp, nav_off and the navigation_disable
     * color. Any pageNum other than 0 or 1 leaves both labels unchanged.
     */
    private void goToPage(int pageNum) {
        switch (pageNum) {
            case 0:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16 );
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14 );
                timelineTab.setBackgroundResource(R.drawable.nav_on);
                notificationTab.setBackgroundResource(R.drawable.nav_off);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                break;
            case 1:
                timelineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14 );
                notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16 );
                timelineTab.setBackgroundResource(R.drawable.nav_off);
                notificationTab.setBackgroundResource(R.drawable.nav_on);
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                break;
        }
    }
}
