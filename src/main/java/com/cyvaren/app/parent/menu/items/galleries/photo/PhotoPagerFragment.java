/*
 * Shows the files of one album as swipeable full-size pages. onCreate reads the serialized list
 * and the start position that PhotoGalleryDetailsFragment put into the activity intent.
 * onCreateView wraps the list in PhotoPagerAdapter, using the child fragment manager, and jumps to
 * that position.
 */
package com.cyvaren.app.parent.menu.items.galleries.photo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetGalleryFilesResponse;

import java.util.ArrayList;

public class PhotoPagerFragment extends Fragment {
    private ViewPager viewPager;
    private PhotoPagerAdapter myPagerAdapter;
    private ArrayList<GetGalleryFilesResponse> data;
    private int pos;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast is unchecked, so the extra must be the ArrayList placed under "list". pos
        // defaults to 0.
        data = (ArrayList<GetGalleryFilesResponse>) getActivity().getIntent().getSerializableExtra("list");
        pos = getActivity().getIntent().getIntExtra("pos", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page_fragment, container,false);

        viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        myPagerAdapter = new PhotoPagerAdapter(getActivity(), getChildFragmentManager(), data);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(pos);
        // All three listener methods are empty, so page changes trigger no extra work.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }
}
