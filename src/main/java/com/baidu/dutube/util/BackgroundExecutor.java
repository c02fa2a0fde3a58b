package com.baidu.dutube.util;

import android.view.View;

import com.baidu.dutube.fragment.MainViewHandler;

/**
 * Moves the header out of the way while a list scrolls: the side bar (the tab strip) slides
 * between its laid-out offset and the top, the video view (the title bar) moves with it.
 * offsetListener hears true once the header is collapsed and false once it opens again.
 */
public class BackgroundExecutor {
    public static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    public static MainViewHandler.BooleanCallback offsetListener;
    private static View sideBar;
    private static View videoView;
    private static float maxOffset;

    public void register(MainViewHandler.BooleanCallback listener) {
        offsetListener = listener;
    }

    public static void detachView(View view) {
        sideBar = view;
    }

    public static void attachView(View view) {
        videoView = view;
    }

    public static void setOffset(float offset) {
        maxOffset = offset;
    }

    public static boolean canCollapse() {
        return sideBar != null && videoView != null && sideBar.getY() > 0;
    }

    public static boolean canExpand() {
        return sideBar != null && videoView != null && sideBar.getY() < maxOffset;
    }

    public static View getSideBar() {
        return sideBar;
    }

    public static View getVideoView() {
        return videoView;
    }

    public static float getMaxOffset() {
        return maxOffset;
    }
}
