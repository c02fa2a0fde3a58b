/*
 * When the reload button is clicked, asks the fragment for recommendations again, passing true,
 * and turns off its network-error display.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.util.Logger;

/**
 * 点击刷新推荐列表事件监听器
 */
class ReloadButtonClickListener implements View.OnClickListener {

    final VideoDetailFragment fragment;

    ReloadButtonClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("TAG", "reloadButton  ===== onclick");
        fragment.requestRecommendations(true);
        fragment.showNetworkError(false);
    }
}
