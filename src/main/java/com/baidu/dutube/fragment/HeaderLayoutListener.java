package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.baidu.dutube.util.BackgroundExecutor;
import com.nineoldandroids.view.ViewHelper;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainViewHandler viewHandler;
    final View view;

    HeaderLayoutListener(MainViewHandler viewHandler, View view) {
        this.viewHandler = viewHandler;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so this runs only on the first layout pass.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) viewHandler.contentLayout.getLayoutParams();
        // The content grows by the title bar's height. For example, 800 px content and a 48 px bar
        // give 848 px.
        contentParams.height = viewHandler.contentLayout.getHeight() + viewHandler.titleBar.getHeight();

        // Read from moveLayout before it is detached, then applied with the title bar attached.
        float offset = ViewHelper.getY(viewHandler.moveLayout);

        BackgroundExecutor.detachView(viewHandler.moveLayout);
        BackgroundExecutor.attachView(viewHandler.titleBar);
        BackgroundExecutor.setOffset(offset);

        viewHandler.contentLayout.setLayoutParams(contentParams);
    }
}
