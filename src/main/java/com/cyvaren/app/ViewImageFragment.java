/*
 * Displays one remote image in a full-screen dialog. getInstance stores the URL in the fragment
 * arguments, and onCreate picks a full-screen theme with no title. onCreateView builds an
 * ImageView in code, has Picasso load the URL into it, and closes the dialog on a tap.
 */
package com.cyvaren.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the image at a URL full screen; a tap closes it.
 */
public class ViewImageFragment extends DialogFragment {

    private static final String ARG_URL = "url";

    public static ViewImageFragment getInstance(String url) {
        ViewImageFragment fragment = new ViewImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Scales the whole image to fit the screen, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dismiss());
        // The URL is read from the arguments, so it is still there when the fragment is recreated.
        // A missing or empty URL leaves a blank view that still closes on tap.
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null && url.length() > 0) {
            Picasso.get().load(url).into(imageView);
        }
        return imageView;
    }
}
