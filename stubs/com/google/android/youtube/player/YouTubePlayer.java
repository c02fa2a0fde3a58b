package com.google.android.youtube.player;

// Stand-in for the YouTube Android Player API's player, under the member names the app calls.
public interface YouTubePlayer {

    /** Releases the player. */
    void a();

    void a(boolean fullscreen);

    /** Loads and plays a video from the given time. */
    void b(String videoId, int timeMillis);

    /** Pauses. */
    void c();

    /** Is playing. */
    boolean d();

    /** Sets the full-screen control flags. */
    void d(int controlFlags);

    /** Current time in ms. */
    int i();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    enum ErrorReason {
        NOT_PLAYABLE, NETWORK_ERROR, INTERNAL_ERROR, UNKNOWN, BLOCKED_FOR_APP, PLAYER_VIEW_NOT_VISIBLE
    }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    /** e ad started, f loading, g video ended, h video started. */
    interface PlayerStateChangeListener {
        void e();

        void f();

        void g();

        void h();

        void onLoaded(String videoId);

        void onError(ErrorReason reason);
    }

    /** i paused, j playing, k stopped. */
    interface PlaybackEventListener {
        void i();

        void j();

        void k();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
