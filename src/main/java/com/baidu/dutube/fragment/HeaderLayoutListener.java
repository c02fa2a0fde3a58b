/*
 * Runs once, after the first layout, to hand the header views to CollapsingHeader and to enlarge
 * the content area.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.baidu.dutube.util.CollapsingHeader;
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
        // Unregistered first, because every later layout pass would otherwise add the title bar
        // height again.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) viewHandler.contentLayout.getLayoutParams();
        // The content grows by the title bar's height. For example, 1000 px of content and a 120
        // px title bar give 1120 px.
        contentParams.height = viewHandler.contentLayout.getHeight() + viewHandler.titleBar.getHeight();

        // Read from moveLayout before the tab strip and title bar are handed over.
        float offset = ViewHelper.getY(viewHandler.moveLayout);

        CollapsingHeader.setTabStrip(viewHandler.moveLayout);
        CollapsingHeader.setTitleBar(viewHandler.titleBar);
        CollapsingHeader.setMaxOffset(offset);

        viewHandler.contentLayout.setLayoutParams(contentParams);
    }
}
