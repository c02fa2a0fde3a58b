/*
 * Turns a boolean callback from MainViewHandler into a status bar change, switching translucency
 * on or off and keeping headerCollapsed in step with it.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.util.StatusBar;

class ThemeSwitchListener implements MainViewHandler.BooleanCallback {
    final MainViewHandler viewHandler;

    ThemeSwitchListener(MainViewHandler viewHandler) {
        this.viewHandler = viewHandler;
    }

    @Override
    public void onResult(boolean enable) {
        // headerCollapsed holds the last applied state, so repeating the same value does nothing.
        // Enabling passes videoPlayStatusBarColor, and disabling passes mainStatusBarColor.
        if (enable) {
            if (!viewHandler.headerCollapsed) {
                // Example: the calls true, true, false make only two status bar changes, because
                // the second true finds headerCollapsed already set.
                viewHandler.headerCollapsed = enable;
                // On both paths, translucency is set before the color.
                StatusBar.setTranslucentEnabled(enable);
                StatusBar.setStatusBarColor(viewHandler.activity, StatusBar.videoPlayStatusBarColor);
            }
        } else {
            if (viewHandler.headerCollapsed) {
                viewHandler.headerCollapsed = enable;
                StatusBar.setTranslucentEnabled(enable);
                StatusBar.setStatusBarColor(viewHandler.activity, StatusBar.mainStatusBarColor);
            }
        }
    }
}
