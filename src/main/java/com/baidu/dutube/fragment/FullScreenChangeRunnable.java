/*
 * Records a full-screen enter or exit in WebPlayerFragment's static flag and announces it with a
 * ScreenChangeEvent on the shared event bus.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.bus.MediaCacheManager;

class FullScreenChangeRunnable implements java.lang.Runnable {
    final WebPlayerFragment.WebPlayerJavaScriptInterface javaScriptInterface;
    final boolean fullScreen;

    FullScreenChangeRunnable(WebPlayerFragment.WebPlayerJavaScriptInterface javaScriptInterface, boolean fullScreen) {
        this.javaScriptInterface = javaScriptInterface;
        this.fullScreen = fullScreen;
    }

    @Override
    public void run() {
        // 设置进入、退出全屏标志位
        WebPlayerFragment.isFullScreen = fullScreen;

        // The flag is set before posting, so subscribers that read isFullScreen see the new value.
        final WebPlayerFragment.ScreenChangeEvent event = new
                WebPlayerFragment.ScreenChangeEvent();

        event.fullScreen = fullScreen;
        MediaCacheManager.getInstance()
                .getEventBus().post(event);
    }
}
