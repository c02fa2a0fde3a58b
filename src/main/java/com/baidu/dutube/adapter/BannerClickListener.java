/*
 * Handles a tap on a promotional banner. With an "app" jump type it posts the banner's jump URL to
 * the shared event bus; any other type opens the URL with a VIEW intent. Both cases then log one
 * analytics event, and nothing happens when the URL is null or empty.
 */
package com.baidu.dutube.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.ad.BannerData;
import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.util.Analytics;

class BannerClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    final AdBanner banner;

    BannerClickListener(final VideoListAdapter adapter,
                        AdBanner banner) {
        this.adapter = adapter;
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        boolean isEmpty = TextUtils.isEmpty(banner.jumpUrl);
        // Any exception from parsing, starting the activity or posting is caught and ignored, and
        // the analytics call below is then skipped.
        try {
            if (!isEmpty) {
                // For "app" targets a BannerData carrying the URL is posted for a bus subscriber
                // to handle; any other jump type, including null, is handed to the system.
                if ("app".equals(banner.jumpType)) {
                    BannerData bannerData = new BannerData();
                    bannerData.url = banner.jumpUrl;
                    MediaCacheManager.getInstance().getEventBus().post(bannerData);
                } else {
                    Uri uri = Uri.parse(banner.jumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The activity is started from the application context, not from an activity,
                    // so Android requires the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getInstance().getApplicationContext().startActivity(intent);
                }
                Analytics.sendEvent("Banner", "banner_click", "ramadan");
            }

        } catch (Exception e) {

        }

    }
}
