/*
 * Runs alongside the detail player's shrink animation: at the start it sets the status bar to the
 * video-play colour, and at the end it writes the shrunk state back into the fragment.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.util.StatusBar;
import com.nineoldandroids.animation.Animator;

class ShrinkAnimatorListener extends VideoDetailFragment.AnimatorAdapter {
    final VideoDetailFragment fragment;

    ShrinkAnimatorListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The base class's start handling runs before the colour change.
        super.onAnimationStart(animation);
        StatusBar.setStatusBarColor(fragment.attachedActivity,
                StatusBar.videoPlayStatusBarColor);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The shrunk state resets slideWidth to shrunkWidth, and the container stops taking
        // clicks, unlike in the expanded state.
        fragment.playerState = VideoDetailFragment.STATE_SHRUNK;
        fragment.slideWidth = fragment.shrunkWidth;
        // The null checks let the state still be recorded when the views are not there.
        if (fragment.views != null && fragment.views.playerContainer != null) {
            fragment.views.playerContainer.setClickable(false);
        }
    }
}
