/*
 * Shows one gallery file at full size. newInstance stores the response object in the argument
 * Bundle under "item", onCreate reads it back, and onCreateView inflates the layout and has
 * Picasso load the item's link into the image view.
 */
package com.cyvaren.app.parent.menu.items.galleries.photo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetGalleryFilesResponse;
import com.squareup.picasso.Picasso;

public class BigPhotoFragment extends Fragment {

    private ImageView imageView;
    private GetGalleryFilesResponse item;

    /**
     * Arguments survive fragment recreation, unlike constructor parameters, so the item travels
     * through the Bundle. The "item" key must match the one read in onCreate.
     */
    public static Fragment newInstance(GetGalleryFilesResponse item) {
        Fragment fragment = new BigPhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        item = (GetGalleryFilesResponse) getArguments().getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.big_photo_fragment, container, false);
        imageView = view.findViewById(R.id.image_view);

        Picasso.get().load(item.getLink()).into(imageView);

        return view;

    }
}
