package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.util.StatusBar;

/**
 * The animate flag decides whether player, overlay and list container properties are reset.
 */
class CollapseAnimatorListener extends VideoDetailFragment.AnimatorAdapter {

    final VideoDetailFragment fragment;
    final boolean animate;

    CollapseAnimatorListener(VideoDetailFragment fragment, boolean animate) {
        this.fragment = fragment;
        this.animate = animate;
    }

    @Override
    public void a(com.c.a.a_2 animation) {
        super.a(animation);
        // The pending color is applied only when the translucent status bar is off.
        if (!StatusBar.translucentEnabled) {
            StatusBar.setStatusBarColor(fragment.hostActivity,
                    StatusBar.pendingStatusBarColor);
        }
    }

    @Override
    public void c(com.c.a.a_2 animation) {
        if (fragment.views != null && fragment.views.playerContainer != null) {
            fragment.views.playerContainer.setVisibility(View.INVISIBLE);
        }
        if (fragment.views != null && fragment.views.playlistView != null) {
            // Dropping the adapter empties the recommendation list.
            fragment.views.playlistView.setAdapter(null);
        }
        // Current video and request are cleared, so a later what 1 message does not play anything.
        fragment.currentVideo = null;
        fragment.videoRequest = null;

        if (fragment.views != null && animate) {
            if (fragment.views.playerContainer != null) {
                com.c.c.a_2.l(fragment.views.playerContainer, 0.0F);
            }
            if (fragment.views.overlay != null) {
                com.c.c.a_2.a(fragment.views.overlay, 1.0F);
            }
            if (fragment.views.listContainer != null) {
                ViewGroup.LayoutParams params = fragment.views.listContainer.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        // State 2 is set last; while it holds, PlayerMessageHandler skips orientation changes.
        fragment.playerState = 2;

    }
}
