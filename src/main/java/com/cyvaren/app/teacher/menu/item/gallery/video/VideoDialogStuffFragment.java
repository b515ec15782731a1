/*
 * Shows a YouTube video inside a dialog. newInstance stores the video string in the fragment
 * arguments, and onCreate reads it back into a field. onCreateView then inflates the dialog layout
 * and wires the close button to dismiss the dialog. It also adds a child YouTube player fragment
 * that cues that string once the player has initialized.
 */
package com.cyvaren.app.teacher.menu.item.gallery.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.app.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoDialogStuffFragment extends DialogFragment {

    private String video;

    /**
     * The value goes into the arguments bundle, not a constructor, so that Android can restore it
     * when it recreates the fragment.
     */
    public static VideoDialogStuffFragment newInstance(String url) {
        VideoDialogStuffFragment photoDialogStuffFragment = new VideoDialogStuffFragment();
        Bundle args = new Bundle();
        args.putString("video", url);
        photoDialogStuffFragment.setArguments(args);
        return photoDialogStuffFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads the key written by newInstance. A fragment built any other way has no
        // arguments, so getArguments() would return null here.
        video = getArguments().getString("video");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video__stuff_dialog,container,false);

        rootView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialogStuffFragment.this.dismiss();
            }
        });

        YouTubePlayerSupportFragment f =  YouTubePlayerSupportFragment.newInstance();
        // cueVideo loads the video without starting playback. The field is read inside the
        // callback, after onCreate has already set it.
        f.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.cueVideo(VideoDialogStuffFragment.this.video);
            }

            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });

        // The child fragment manager puts the player into the R.id.video container of the inflated
        // layout, so the player's lifetime follows this dialog.
        getChildFragmentManager().beginTransaction().add(R.id.video,f).commit();

        return rootView;
    }
}
