/*
 * Moves the activity's bottom bar on each animation frame, reading the animated value as an
 * Integer.
 */
package com.baidu.dutube.main;

import android.view.View;

import com.baidu.Funnypopularvideos.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * The animated value is the shown height of the bottom bar: the bar slides down out of the
 * window as it falls to 0 and back up as it grows to the bar's height.
 */
class BottomBarHideListener implements ValueAnimator.AnimatorUpdateListener {
    private final MainActivity activity;

    BottomBarHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The bar is looked up on every frame instead of being kept in a field.
        View bar = activity.findViewById(R.id.bottom_bar);
        // Example: a 56-pixel bar at value 20 moves down by 36 pixels, leaving 20 pixels in view;
        // a value that is not an Integer makes the cast fail.
        ViewHelper.setTranslationY(bar, bar.getHeight() - (Integer) animation.getAnimatedValue());
    }
}
