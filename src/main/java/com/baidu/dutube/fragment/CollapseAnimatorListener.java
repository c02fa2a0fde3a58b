/*
 * Reacts to the collapse animation of the video detail page. At the start it restores the main
 * status bar color unless the status bar is translucent. At the end it hides the player container,
 * detaches the suggestion list adapter, drops the current video and request, and then marks the
 * page hidden.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.util.StatusBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

/**
 * The fromShrunk flag decides whether player container, bottom info and player view are reset.
 */
class CollapseAnimatorListener extends VideoDetailFragment.AnimatorAdapter {

    final VideoDetailFragment fragment;
    final boolean fromShrunk;

    CollapseAnimatorListener(VideoDetailFragment fragment, boolean fromShrunk) {
        this.fragment = fragment;
        this.fromShrunk = fromShrunk;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (!StatusBar.translucentEnabled) {
            StatusBar.setStatusBarColor(fragment.attachedActivity,
                    StatusBar.mainStatusBarColor);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.views != null && fragment.views.playerContainer != null) {
            fragment.views.playerContainer.setVisibility(View.INVISIBLE);
        }
        if (fragment.views != null && fragment.views.suggestionList != null) {
            fragment.views.suggestionList.setAdapter(null);
        }
        fragment.currentVideo = null;
        // With videoRequest null, a later pending-load message in PlayerMessageHandler does
        // nothing.
        fragment.videoRequest = null;

        // Each view is null-checked on its own. The reset puts the container back at y 0, the
        // bottom info at full opacity, and the player at full width with content height.
        if (fragment.views != null && fromShrunk) {
            if (fragment.views.playerContainer != null) {
                ViewHelper.setY(fragment.views.playerContainer, 0.0F);
            }
            if (fragment.views.bottomInfo != null) {
                ViewHelper.setAlpha(fragment.views.bottomInfo, 1.0F);
            }
            if (fragment.views.playerView != null) {
                ViewGroup.LayoutParams params = fragment.views.playerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        // The hidden state is set last; while it holds, PlayerMessageHandler skips orientation
        // changes.
        fragment.playerState = VideoDetailFragment.STATE_HIDDEN;

    }
}
