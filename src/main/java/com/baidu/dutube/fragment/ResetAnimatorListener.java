package com.baidu.dutube.fragment;

import com.baidu.dutube.util.StatusBar;
import com.nineoldandroids.animation.Animator;

class ResetAnimatorListener extends VideoDetailFragment.AnimatorAdapter {
    final VideoDetailFragment fragment;

    ResetAnimatorListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        StatusBar.setStatusBarColor(fragment.attachedActivity,
                StatusBar.videoPlayStatusBarColor);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // State 4 resets slideWidth to minPlayerHeight, and the container stops taking clicks,
        // unlike in state 3.
        fragment.playerState = 4;
        fragment.slideWidth = fragment.minPlayerHeight;
        if (fragment.views != null && fragment.views.playerContainer != null) {
            fragment.views.playerContainer.setClickable(false);
        }
    }
}
