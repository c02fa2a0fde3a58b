package com.baidu.dutube.ad;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.event.PlayEvent;

/**
 * Runs on the main handler. A null or empty url, or a call from a page off the banner's host, is
 * dropped without posting a PlayEvent.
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
        
        String page = bridge.view.getUrl();
        if (!TextUtils.isEmpty(url) && page != null && TextUtils.equals(bridge.host, Uri.parse(page).getHost())) {
            VideoItem video = new VideoItem();
            video.url = url;
            PlayEvent launchEvent = new PlayEvent(video);
            // Playback is left to whichever subscriber listens for PlayEvent on the shared bus.
            MediaCacheManager.getInstance().getEventBus().post(launchEvent);
        }
        
    }
}
