package com.baidu.dutube.ad;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.event.PlayEvent;

/**
 * Runs on the main handler. A null or empty url is dropped without posting a PlayEvent.
 */
class PlayClickTask implements Runnable {
    
    final BannerViewHandler.JsBridge bridge;
    
    final String url;
    
    PlayClickTask(BannerViewHandler.JsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }
    
    @Override
    public void run() {
        
        Log.d("bannerlog", "gotoPlay--->");
        
        if (!TextUtils.isEmpty(url)) {
            VideoItem videoss = new VideoItem();
            videoss.url = url;
            PlayEvent launchEvent = new PlayEvent(videoss);
            // Playback is left to whichever subscriber listens for PlayEvent on the shared bus.
            MediaCacheManager.getInstance().getEventBus().post(launchEvent);
        }
        
    }
}
