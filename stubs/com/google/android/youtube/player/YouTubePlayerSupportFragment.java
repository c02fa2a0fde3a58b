package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

// Stand-in for the YouTube player's support fragment: a plain view and a player that plays by the clock.
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private YouTubePlayer.OnInitializedListener pending;
    private TextView screen;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** Hands the listener the player once this fragment has its view. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and success always follows, with wasRestored false; the
        // library can call onInitializationFailure instead.
        pending = listener;
        if (getView() != null) {
            deliver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setText(player.videoId);
        int height = (int) (200 * inflater.getContext().getResources().getDisplayMetrics().density);
        frame.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pending != null) {
            deliver();
        }
    }

    private void deliver() {
        final YouTubePlayer.OnInitializedListener listener = pending;
        pending = null;
        handler.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    /** Plays the loaded video from its position while the clock runs; end() reaches its end. */
    public class Player implements YouTubePlayer {
        public String videoId;
        public int controlFlags;
        public boolean fullscreen;
        private int position;
        private long playingSince = -1;
        private int loads;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void release() {
            // After release this player keeps working, unlike the library's, which throws
            // IllegalStateException on later calls.
            loads++;
            position = getCurrentTimeMillis();
            playingSince = -1;
            stateListener = null;
            playbackListener = null;
            fullscreenListener = null;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void loadVideo(final String videoId, int timeMillis) {
            final int load = ++loads;
            this.videoId = videoId;
            position = timeMillis;
            playingSince = -1;
            if (screen != null) {
                screen.setText(videoId);
            }
            // Playback starts on the next main-loop turn with no buffering; onAdStarted,
            // onBuffering and onSeekTo are never called here.
            handler.post(() -> {
                if (load != loads) {
                    return;
                }
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                }
                playingSince = SystemClock.uptimeMillis();
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
            });
        }

        @Override
        public void pause() {
            if (isPlaying()) {
                position = getCurrentTimeMillis();
                playingSince = -1;
                if (playbackListener != null) {
                    playbackListener.onPaused();
                }
            }
        }

        @Override
        public boolean isPlaying() {
            return playingSince >= 0;
        }

        @Override
        public void setFullscreenControlFlags(int controlFlags) {
            this.controlFlags = controlFlags;
        }

        @Override
        public int getCurrentTimeMillis() {
            // Grows with uptime and has no cap at the video's length; only end() or pause() stops
            // it.
            return position + (isPlaying() ? (int) (SystemClock.uptimeMillis() - playingSince) : 0);
        }

        /** Playback reaches the end of the video. */
        public void end() {
            position = getCurrentTimeMillis();
            playingSince = -1;
            if (stateListener != null) {
                stateListener.onVideoEnded();
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
