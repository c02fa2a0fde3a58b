package com.baidu.dutube.fragment;

import android.os.Handler;
import android.view.View;

import com.baidu.Funnypopularvideos.R;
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
        // msg.obj must be a Category. The page root carries that tag and holds the page as
        // R.id.vPage; a page no longer in the pager is skipped.
        Category category = (Category) msg.obj;
        View root = viewHandler.viewPager.findViewWithTag(category);
        if (root != null) {
            ((PageLifecycle) root.findViewById(R.id.vPage)).onPageVisible();
        } else if (msg.arg1 < 10 && category.equals(viewHandler.getSelectedCategory())) {
            // the pager makes the pages of a new adapter at its next layout: ask again, up to 1 s
            sendMessageDelayed(obtainMessage(0, msg.arg1 + 1, 0, category), 100);
        }
    }
}
