/*
 * Reacts to the expand animation of the video detail page. At the start it switches the status bar
 * to the video color and shows the player container. At the end it marks the player expanded,
 * records its width in slideWidth and makes it clickable. It then sends a suggestion request that
 * was waiting for the expansion to finish.
 */
package com.baidu.dutube.fragment;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.util.StatusBar;
import com.nineoldandroids.animation.Animator;

class ExpandAnimatorListener extends VideoDetailFragment.AnimatorAdapter {

    final VideoDetailFragment fragment;

    ExpandAnimatorListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The expanded state is set first; slideWidth is read from the laid-out player container.
        fragment.playerState = VideoDetailFragment.STATE_EXPANDED;
        if (fragment.views != null && fragment.views.playerContainer != null) {
            fragment.slideWidth = fragment.views.playerContainer.getWidth();
        }
        if (fragment.views != null && fragment.views.playerContainer != null) {
            fragment.views.playerContainer.setClickable(true);
        }

        // 请求推荐
        if (fragment.suggestionsPending && fragment.currentVideo != null) {
            // The flag is cleared before the request, so one pending flag yields one request; the
            // start time is stored, and the call is told whether the video has no urlId.
            fragment.suggestionsPending = false;
            final boolean urlIdEmpty = TextUtils.isEmpty(fragment.currentVideo.urlId);
            fragment.suggestionRequestMillis = System.currentTimeMillis();
            fragment.requestRecommendations(urlIdEmpty);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

        // 显示播放器
        StatusBar.setStatusBarColor(fragment.attachedActivity,
                StatusBar.videoPlayStatusBarColor);
        if (fragment.views != null && fragment.views.playerContainer != null) {
            fragment.views.playerContainer.setVisibility(View.VISIBLE);
        }
    }
}
