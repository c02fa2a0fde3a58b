/*
 * Toggles the current video's favorite status from the heart button. A selected heart means the
 * video is already favorited, so a click logs unfavor analytics and builds a cancel event;
 * otherwise it logs favor and builds an add event. The button animation runs here, and the event,
 * which carries the heart button, is posted on the shared event bus.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.event.BusEvent;
import com.baidu.dutube.api.local.FavoriteEventSubscriber;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.ButtonFeedback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击收藏事件监听器
 */
class FavoriteClickListener implements View.OnClickListener {

    final VideoDetailFragment fragment;

    FavoriteClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BusEvent event = null;
        final EventBus bus = MediaCacheManager.getInstance().getEventBus();

        // If views is null this check fails and the add branch runs, where the inner check then
        // skips the event.
        if (fragment.views != null && fragment.views.heartButton.isSelected()) {
            // 取消收藏
            if (fragment.currentVideo != null) {
                Map<String, String> params = new HashMap<String, String>(2);
                params.put("url",
                        fragment.currentVideo.url);
                AnalyticsUtils.logEvent(fragment.pageName, "unfavor", params);
                Analytics.sendEvent(fragment.analyticsPage, "favorite_detail_cancel", fragment.sourceTag);

                event = new FavoriteEventSubscriber.CancelFavorite(fragment.views.heartButton,
                        true,
                        fragment.currentVideo.url);
                ButtonFeedback.animateOff(fragment.getActivity(), fragment.views.heartButton);
            }
        } else {
            // 收藏
            if (fragment.currentVideo != null) {
                Map<String, String> params = new HashMap<String, String>(2);
                params.put("url", fragment.currentVideo.url);
                AnalyticsUtils.logEvent(fragment.pageName, "favor", params);
                Analytics.sendEvent(fragment.analyticsPage, "favorite_detail", fragment.sourceTag);

                if (fragment.views != null && fragment.views.heartButton != null) {
                    event = new FavoriteEventSubscriber.AddFavorite(fragment.views.heartButton,
                            true,
                            new Favorite(fragment.currentVideo));
                    ButtonFeedback.animateOn(fragment.getActivity(), fragment.views.heartButton);
                }
            }
        }

        // event stays null when there is no current video or no heart button, and then nothing is
        // posted.
        if (event != null)
            bus.post(event);
    }
}
