// Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API, a jar no
// registry serves). The player handed to OnInitializedListener; the stand-in player made by
// YouTubePlayerSupportFragment cannot play and only shows the cued video id.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video's thumbnail without playing it. */
    void cueVideo(String videoId);

    /** What initializes players (YouTubePlayerSupportFragment). */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
