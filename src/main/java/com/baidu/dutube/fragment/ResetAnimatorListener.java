package com.baidu.dutube.fragment;

import com.baidu.dutube.util.StatusBar;

class ResetAnimatorListener extends VideoDetailFragment.AnimatorAdapter {
    final VideoDetailFragment fragment;

    ResetAnimatorListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.c.a.a_2 animation) {
        super.a(animation);
        StatusBar.setStatusBarColor(fragment.hostActivity,
                StatusBar.pendingStatusBarHeight);
    }

    @Override
    public void c(com.c.a.a_2 animation) {
        // State 4 resets slideWidth to minPlayerHeight, and the container stops taking clicks,
        // unlike in state 3.
        fragment.playerState = 4;
        fragment.slideWidth = fragment.minPlayerHeight;
        if (fragment.views != null && fragment.views.playerContainer != null) {
            fragment.views.playerContainer.setClickable(false);
        }
    }
}
