package com.google.android.youtube.player;

// Stand-in for the YouTube Android Player API's player, under the member names the app calls.
public interface YouTubePlayer {

    /** Full-screen control flag: the player goes full screen whenever the device is in landscape. */
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 8;

    /** Releases the player. */
    void release();

    void setFullscreen(boolean fullscreen);

    /** Loads and plays a video from the given time. */
    void loadVideo(String videoId, int timeMillis);

    /** Pauses. */
    void pause();

    /** Is playing. */
    boolean isPlaying();

    /** Sets the full-screen control flags. */
    void setFullscreenControlFlags(int controlFlags);

    /** Current time in ms. */
    int getCurrentTimeMillis();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    enum ErrorReason {
        NOT_PLAYABLE, NETWORK_ERROR, INTERNAL_ERROR, UNKNOWN, BLOCKED_FOR_APP, PLAYER_VIEW_NOT_VISIBLE
    }

    /**
     * Empty here; the library's Provider declares initialize(developerKey, listener).
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onAdStarted();

        void onLoading();

        void onVideoEnded();

        void onVideoStarted();

        void onLoaded(String videoId);

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPaused();

        void onPlaying();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
