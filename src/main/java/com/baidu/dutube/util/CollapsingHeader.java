/*
 * Keeps the header state in static fields: the tab strip and title bar views and the maximum
 * offset, which callers must set before canCollapse or canExpand can return true. INSTANCE exists
 * only so register can be called on it, and register just stores the listener in the static
 * offsetListener. Collapsing is possible while the strip's y is above 0, expanding while it is
 * below maxOffset.
 */
package com.baidu.dutube.util;

import android.view.View;

import com.baidu.dutube.fragment.MainViewHandler;

/**
 * Moves the header out of the way while a list scrolls: the tab strip slides between its
 * laid-out offset and the top, the title bar moves with it.
 * offsetListener hears true once the header is collapsed and false once it opens again.
 */
public class CollapsingHeader {
    public static final CollapsingHeader INSTANCE = new CollapsingHeader();

    /**
     * Public and static, so the last register call wins for every user of the class.
     */
    public static MainViewHandler.BooleanCallback offsetListener;
    private static View tabStrip;
    private static View titleBar;
    private static float maxOffset;

    public void register(MainViewHandler.BooleanCallback listener) {
        offsetListener = listener;
    }

    public static void setTabStrip(View view) {
        tabStrip = view;
    }

    public static void setTitleBar(View view) {
        titleBar = view;
    }

    public static void setMaxOffset(float offset) {
        maxOffset = offset;
    }

    /**
     * Example with maxOffset 120: y 60 allows both, y 0 allows only expanding, y 120 only
     * collapsing.
     */
    public static boolean canCollapse() {
        return tabStrip != null && titleBar != null && tabStrip.getY() > 0;
    }

    public static boolean canExpand() {
        return tabStrip != null && titleBar != null && tabStrip.getY() < maxOffset;
    }

    public static View getTabStrip() {
        return tabStrip;
    }

    public static View getTitleBar() {
        return titleBar;
    }

    public static float getMaxOffset() {
        return maxOffset;
    }
}
