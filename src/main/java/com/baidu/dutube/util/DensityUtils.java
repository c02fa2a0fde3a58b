/*
 * Converts dp to whole pixels with a context's display density, using the application when no
 * context is given.
 */
package com.baidu.dutube.util;

import android.content.Context;

import com.baidu.dutube.main.MainApplication;

/**
 * dp to pixel conversion, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return dpToPx(MainApplication.getInstance(), dp);
    }

    /**
     * Example: density 1.5 turns 10 dp into 15 px, and 3 dp (4.5) into 5 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
