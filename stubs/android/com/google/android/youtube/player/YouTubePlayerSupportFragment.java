// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragment (YouTube Android
// Player API, a jar no registry serves). A support-library Fragment that cannot play video here:
// initialize(key, listener) succeeds at once with a player whose cueVideo shows the video id in a
// TextView this fragment makes in code (the id is kept if the view does not exist yet).
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private String videoId;
    private TextView videoText;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String id) {
                videoId = id;
                showVideoId();
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoText = new TextView(inflater.getContext());
        videoText.setGravity(Gravity.CENTER);
        videoText.setBackgroundColor(Color.BLACK);
        videoText.setTextColor(Color.WHITE);
        videoText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showVideoId();
        return videoText;
    }

    @Override
    public void onDestroyView() {
        videoText = null;
        super.onDestroyView();
    }

    private void showVideoId() {
        if (videoText != null) {
            videoText.setText(videoId == null ? "" : "YouTube video: " + videoId);
        }
    }
}
