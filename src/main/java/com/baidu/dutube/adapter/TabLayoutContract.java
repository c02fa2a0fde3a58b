/*
 * Contract that a tab strip implements for its pager. The selection listener, scroll listener and
 * decorator are each set and read back through paired accessors. selectTab moves the selection,
 * with or without a smooth scroll, and getSelectedPosition and getScrollState report the current
 * state.
 */
package com.baidu.dutube.adapter;

import android.view.View;

/**
 * The tab layout side of TabPagerAdapter: selection, scroll and decoration hooks.
 */
interface TabLayoutContract {

    interface OnTabSelectedListener {
    }

    interface OnTabScrollListener {
    }

    interface TabDecorator {
    }

    void setOnTabSelectedListener(OnTabSelectedListener listener);

    void setTabScrollListener(OnTabScrollListener listener);

    OnTabScrollListener getTabScrollListener();

    TabDecorator getTabDecorator();

    void setTabDecorator(TabDecorator tabDecorator);

    OnTabSelectedListener getOnTabSelectedListener();

    View getPageView(int index);

    int getScrollState();

    int getSelectedPosition();

    void selectTab(int i, boolean smoothScroll);
}
