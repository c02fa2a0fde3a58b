/*
 * View setters that do nothing for a null view. Visibility is changed only when it differs, and
 * the top padding can be set on its own or made to clear the status bar.
 */
package com.baidu.dutube.util;

import android.os.Build;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    public static void setVisibility(View view, int visibility) {
        // Does nothing for a null view or when the visibility is already the requested one.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Where StatusBar.applyTranslucentStatus puts the content under the status bar (4.4 up to
     * 5.0), pads the view's top by the bar height plus extra.
     */
    public static void padBelowStatusBar(View view, int extra) {
        // Only API 19 and 20 pass this check; on other versions the padding is left as it is.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The result replaces any existing top padding rather than adding to it: a 25px bar
            // with extra 8 gives 33.
            setPaddingTop(view, StatusBar.getStatusBarHeight(view.getContext()) + extra);
        }
    }

    public static void setPaddingTop(View view, int top) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
