/*
 * Plays a video picked from the suggestion list. It first logs a playend event if a video is still
 * playing in the embedded player, then fetches the picked item from the list adapter. Next it
 * bumps the shared recommendFloor counter and the request offset, starts playback in the player
 * the fragment selects, and logs a clickplay event for level-0 items. Any exception along the way
 * is printed rather than thrown.
 */
package com.baidu.dutube.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐列表项被点击的事件监听器
 */
class PlaylistItemClickListener implements AdapterView.OnItemClickListener {

    final VideoDetailFragment fragment;

    PlaylistItemClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is never played.
        if (position == 0) {
            return;
        }

        try {
            // 播放结束的统计
            if (fragment.views != null && fragment.views.youtubePlayer != null
                    && fragment.views.youtubePlayer.isPlaying()
                    && fragment.currentVideo != null) {
                Map<String, String> params = new HashMap<String, String>(4);
                params.put("url", fragment.currentVideo.url);
                params.put("urlid", fragment.currentVideo.urlId);
                params.put("playtime", String.valueOf(fragment.views.youtubePlayer.getCurrentTimeMillis()));
                AnalyticsUtils.logEvent(fragment.pageName, "playend", params);
            }

            VideoItem item;
            if (fragment.views != null) {
                try {
                    // A failed lookup or a non-VideoItem entry leaves item null, and that null is
                    // still passed on to the play call.
                    item = (VideoItem) fragment.views.suggestionList.getAdapter().getItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    item = null;
                }
            } else {
                item = null;
            }

            // recommendFloor is static, so it counts picks across fragment instances; for example,
            // going from 2 to 3 sends floor "3" below.
            VideoDetailFragment.recommendFloor ++;

            //更改播放次序
            if (fragment.videoRequest != null) {
                // The offset grows by the picked position: an offset of 5 and position 3 give 8.
                fragment.videoRequest.offset += position;
            }

            //播放
            if (fragment.useYouTubePlayer()) {
                fragment.playInYouTubePlayer(item, "playview", fragment.detailPage);
            } else {
                fragment.playInWebPlayer(item, "playview", fragment.detailPage);
            }
            Map<String, String> params = new HashMap<String, String>(6);
            params.put("pos", String.valueOf(position));
            if (item != null) {
                params.put("url", item.url);
                params.put("urlid", item.urlId);
            }
            params.put("floor", String.valueOf(VideoDetailFragment.recommendFloor));
            if (item != null) {
                String from = item.from;
                if (!TextUtils.isEmpty(from)) {
                    // A from value of "recom" gives type 1 and "rand" gives type 2; any other
                    // value leaves type out.
                    if ("recom".equals(from)) {
                        params.put("type", "1");
                    } else if ("rand".equals(from)) {
                        params.put("type", "2");
                    }
                }
                // 播放的统计
                if (item.level == 0) {
                    AnalyticsUtils.logEvent(fragment.recommendType, "clickplay", params);
                    Analytics.sendEvent(fragment.detailPage, "clickplay", fragment.sourceTag);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
