/*
 * Feeds the pager one BigPhotoFragment per gallery file, built on demand from the list given at
 * construction. As a FragmentStatePagerAdapter it keeps only nearby pages alive and saves the
 * state of the rest.
 */
package com.cyvaren.app.parent.menu.items.galleries.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvaren.app.server.model.response.GetGalleryFilesResponse;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final List<GetGalleryFilesResponse> data;

    public PhotoPagerAdapter(Context context, FragmentManager fm, ArrayList<GetGalleryFilesResponse> data) {
        super(fm);
        this.context = context;
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        return BigPhotoFragment.newInstance(data.get(position));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * POSITION_NONE marks every page fragment as changed, so notifyDataSetChanged recreates them
     * rather than reusing the old ones.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
