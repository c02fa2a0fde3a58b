/*
 * Holds back image loading in the history list while it scrolls, using the ImageLoader's pause and
 * resume.
 */
package com.baidu.dutube.fragment;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

class ImageLoadScrollListener implements OnScrollListener {

    final ImageLoader loader;
    final HistoryFragment fragment;

    ImageLoadScrollListener(HistoryFragment fragment, ImageLoader loader) {
        this.fragment = fragment;
        this.loader = loader;
    }

    /**
     * Scroll positions are not needed here; only changes of scroll state matter.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {

    }

    /**
     * Loading tasks wait while the loader is paused and continue after resume, so images are not
     * loaded while the list moves.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // The list moving by touch or fling calls loader.pause(), and reaching idle calls loader.resume().
        // Any other state calls neither.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                loader.resume();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                loader.pause();
                break;
        }
    }
}
