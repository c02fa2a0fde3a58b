/*
 * Plays one scale pulse on a view around its own centre; a null view is ignored.
 */
package com.baidu.dutube.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Short scale pulse on a toggle button: growing when switched on, shrinking when switched off.
 */
public class ButtonFeedback {
    private static final long DURATION_MS = 150;

    public static void animateOn(Activity activity, View button) {
        pulse(button, 1.3f);
    }

    public static void animateOff(Activity activity, View button) {
        pulse(button, 0.8f);
    }

    private static void pulse(View button, float scale) {
        if (button == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION_MS);
        // One reverse repeat: 1.3f grows the view to 130% over 150 ms and shrinks it back over
        // another 150 ms, 300 ms in all, ending at its normal size.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        button.startAnimation(animation);
    }
}
