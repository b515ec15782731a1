/*
 * Builds a two-page teacher assignment screen: a header filled from the stored login data, a
 * ViewPager backed by AssignmentPagerAdapter, and two tab labels styled to match the current page.
 * Tab clicks move the pager. The page-change listener then calls goToPage to restyle the tabs and,
 * when page 1 is selected, refreshes the adapter. A TouchLayout intercept listener hides the soft
 * keyboard on every touch without consuming it. The view fields are assigned in onCreateView, so
 * goToPage and the listeners only work after that method has run.
 */
package com.cyvaren.app.teacher.menu.item.assignment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.TouchLayout;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

public class AssignmentTeacherMainFragment extends Fragment {

    /**
     * Looked up once in onCreateView and null-checked before each use in onTouchDeteced.
     */
    private InputMethodManager inputMethodManager;
    private ViewPager viewPager;
    private AssignmentPagerAdapter pagerAdapter;
    private TextView assignmentHistoryTab;

    private TouchLayout mainContainer;
    private TextView assignmentTab;
    private TextView userName;
    private ImageView userIcon;
    private TextView stuffType;
    private TextView academicType;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assignment_teacher_main, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());

        mainContainer = view.findViewById(R.id.main_container);
        assignmentTab = view.findViewById(R.id.assignment_tab);
        assignmentHistoryTab = view.findViewById(R.id.assignment_history_tab);
        viewPager = view.findViewById(R.id.view_pager);

        userName = view.findViewById(R.id.user_name_field);
        userIcon = view.findViewById(R.id.user_image);
        stuffType = view.findViewById(R.id.class_field);
        academicType = view.findViewById(R.id.division_field);

        // The cast throws ClassCastException if the stored user data is not a LoginResponse.
        LoginResponse loginResponse = (LoginResponse) new SharedPreferenceManager(getActivity()).getUserInfo().getData();
        // Formatting with "%s" turns a null full name into the text "null" rather than throwing.
        userName.setText(String.format("%s", loginResponse.getFullName()));
        // Picasso loads the avatar asynchronously, crops it to a circle and sets it on the image
        // view once it is ready.
        Picasso.get().load(loginResponse.getAvatar()).transform(new CircleTransform()).into(userIcon);
        stuffType.setText(loginResponse.getStaffType());
        academicType.setText(loginResponse.getUserType());

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The intercept listener sees each touch on the container before its children do.
        mainContainer.setOnInterceptTouchEventListener(new TouchListener());

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new AssignmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);


        assignmentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager fires onPageSelected only when the page actually changes, so clicking
                // the tab that is already selected does nothing.
                viewPager.setCurrentItem(0);
            }
        });
        assignmentHistoryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard skips the refresh when page 1 is already showing. On a real change
                // this refresh runs in addition to the one in onPageSelected below.
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });

        // The pager starts on page 0, and no onPageSelected event is fired for it, so the initial
        // tab styling is applied directly here.
        goToPage(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                goToPage(position);
                // Refreshes the adapter whenever the history page is reached, whether by a swipe
                // or by a tab click.
                if (position == 1) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    /**
     * Marks one tab as active and the other as inactive. Any position other than 0 or 1 leaves
     * both tabs unchanged. It reads resources through the attached activity, so it must not run
     * while the fragment is detached.
     */
    private void goToPage(int position) {
        switch (position) {
            case 0:
                // getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                assignmentTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.enable_tab));
                assignmentTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                assignmentTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                assignmentHistoryTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                assignmentHistoryTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                assignmentHistoryTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                break;
            case 1:
                assignmentHistoryTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.enable_tab));
                assignmentHistoryTab.setBackgroundResource(R.drawable.small_teacher_tab_on);
                assignmentHistoryTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                assignmentTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.disable_tab));
                assignmentTab.setBackgroundResource(R.drawable.small_teacher_tab_off);
                assignmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                break;
        }
    }

    // Hides the soft keyboard when the user touches outside the focused field.
    private void onTouchDeteced(MotionEvent event) {
        // When no view has focus there is no window token to use, and the keyboard is left as it
        // is.
        View currentView = getActivity().getCurrentFocus();
        if (currentView != null) {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Passed to the TouchLayout so that every touch inside the container first triggers
     * onTouchDeteced.
     */
    private class TouchListener implements TouchLayout.OnInterceptTouchEventListener {

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {

            onTouchDeteced(event);
            // Returning false means the touch is never intercepted, so child views such as the
            // pager and the tabs still receive it.
            return false;
        }
    }
}
