/*
 * Supplies the three edit pages in order: bio data, school details and next of kin. Each page is
 * built from its part of the teacher profile response and reports its button clicks back to this
 * adapter. The adapter forwards each click unchanged to one OnPagerAdapterListener, which the
 * hosting fragment sets to itself and uses to move between pages or submit.
 */
package com.cyvaren.app.teacher.menu.item.staff.edit_profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;

public class StaffEditProfilePagerAdapter extends FragmentStatePagerAdapter implements StaffNextOfKinEditFragment.OnStaffKinClickListener, StaffSchoolProfileEditFragment.OnSchoolProfileCtnClickListener, StaffBioDataEditFragment.OnBiodataNextClickListener {
    private final Context context;
    private final GetTeacherProfileResponse result;

    public StaffEditProfilePagerAdapter(Context context, FragmentManager fragmentManager, GetTeacherProfileResponse result) {
        super(fragmentManager);
        this.context = context;
        this.result = result;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 2 return a page, matching getCount. Any other position returns null.
        switch (position) {
            case 0: {
                StaffBioDataEditFragment fragment = new StaffBioDataEditFragment();
                fragment.setOnBioDataClickListener(this);
                fragment.setBioData(result.getBioData());
                return fragment;
            }
            case 1: {
                StaffSchoolProfileEditFragment fragment = new StaffSchoolProfileEditFragment();
                fragment.setSchool(result.getSchool());
                fragment.setOnSchoolProfileListener(this);
                return fragment;
            }

            case 2: {
                StaffNextOfKinEditFragment fragment = new StaffNextOfKinEditFragment();
                fragment.setNextOfKin(result.getNextOfKin());
                fragment.setListener(this);

                return fragment;
            }
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Stays null until setListener is called, and the null checks below drop any click that comes
     * before that.
     */
    private OnPagerAdapterListener listener;

    @Override
    public void onKinPreviousClicked() {
        if (listener != null) {
            listener.onKinPreviousClicked();
        }
    }

    @Override
    public void onKinNextClicked() {
        if (listener != null) {
            listener.onKinNextClicked();
        }
    }

    @Override
    public void onSchoolPreviousClicked() {
        if (listener != null) {
            listener.onSchoolPreviousClicked();
        }
    }

    @Override
    public void onSchoolNextClicked() {
        if (listener != null) {
            listener.onSchoolNextClicked();
        }
    }

    @Override
    public void onBiodataNextClicked() {
        if (listener != null) {
            listener.onBiodataNextClicked();
        }
    }


    public void setListener(OnPagerAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Causes adapter to reload all Fragments when
        // notifyDataSetChanged is called
        return POSITION_NONE;
    }


    /**
     * Implemented by the host to handle navigation; the first page has no previous button and the
     * last page's next button means submit.
     */
    public interface OnPagerAdapterListener {

        void onKinNextClicked();

        void onSchoolPreviousClicked();

        void onSchoolNextClicked();

        void onKinPreviousClicked();

        void onBiodataNextClicked();
    }
}
