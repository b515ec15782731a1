// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android Player
// API, a jar no registry serves). Why a player could not start; this stand-in's player always
// starts, so only the type is used (OnInitializedListener.onInitializationFailure).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
