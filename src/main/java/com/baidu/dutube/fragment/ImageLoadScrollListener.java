package com.baidu.dutube.fragment;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.d_2;

class ImageLoadScrollListener implements OnScrollListener {

    final d_2 loader;
    final HistoryFragment fragment;

    ImageLoadScrollListener(HistoryFragment fragment, d_2 loader) {
        this.fragment = fragment;
        this.loader = loader;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // The list moving by touch or fling calls loader.i(), and reaching idle calls loader.j().
        // Any other state calls neither.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                loader.j();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                loader.i();
                break;
        }
    }
}
