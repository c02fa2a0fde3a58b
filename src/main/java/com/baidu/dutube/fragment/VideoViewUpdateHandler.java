package com.baidu.dutube.fragment;

import android.os.Handler;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.widget.PageLifecycle;

class VideoViewUpdateHandler extends Handler {
    final MainViewHandler viewHandler;

    VideoViewUpdateHandler(MainViewHandler viewHandler) {
        super();
        this.viewHandler = viewHandler;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        // msg.obj must be a Category. The page is found by that tag, and a page no longer in the
        // pager is skipped.
        Category category = (Category) msg.obj;
        PageLifecycle view = (PageLifecycle) viewHandler.viewPager.findViewWithTag(category);
        if (view != null) {
            view.onPageVisible();
        } else if (msg.arg1 < 10 && category.equals(viewHandler.getSelectedCategory())) {
            // the pager makes the pages of a new adapter at its next layout: ask again, up to 1 s
            sendMessageDelayed(obtainMessage(0, msg.arg1 + 1, 0, category), 100);
        }
    }
}
