/*
 * Pager adapter with a single page, an EditBioDataFragment built from the edit-profile response.
 * The adapter also registers itself as that fragment's listener. A "next" click from the fragment
 * comes to onNextbiodataclicked, which forwards it to an OnPagerAdapterListener set through
 * setOnPagerAdapterListener.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.GetEditProfilepageResponse;

import java.util.ArrayList;

public class StudentEditProfilePagerAdapter extends FragmentStatePagerAdapter implements EditBioDataFragment.EditBiodataClickedListener {

    private final Context context;
    private final GetEditProfilepageResponse result;
    private StudentEditProfilePagerAdapter.OnPagerAdapterListener pagerAdapterListener;
    /**
     * Keeps the response so each page it creates is built from the same bio data and parents list.
     */
    public StudentEditProfilePagerAdapter(Context context, FragmentManager fragmentManager, GetEditProfilepageResponse result) {
        super(fragmentManager);
        this.context = context;
        this.result = result;
    }

    /**
     * Of these callbacks, this adapter calls only onBiodataNextClicked.
     */
    public interface OnPagerAdapterListener {
        void onParentBackClicked();
        void onParentSaveClicked();
        void onBiodataNextClicked();
    }

    @Override
    public int getCount() {
        // Only position 0 exists, so getItem never reaches its null default through the pager.
        return 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild the page on every
        // notifyDataSetChanged, so the fragment is rebuilt from result each time.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 0:
                EditBioDataFragment fragment = new EditBioDataFragment();
                // Hands the fragment this adapter as its listener along with the bio data and a
                // raw-cast parents list.
                fragment.setNextbiodatalistener(this, result.bioData, (ArrayList) result.getParents());
                return fragment;
            default:
                return null;
        }
    }

    @Override
    public void onNextbiodataclicked() {
        // A click before a listener is set is ignored.
        if(pagerAdapterListener != null) {
            pagerAdapterListener.onBiodataNextClicked();
        }
    }

    public void setOnPagerAdapterListener(StudentEditProfilePagerAdapter.OnPagerAdapterListener listener) {
        this.pagerAdapterListener = listener;
    }
}
