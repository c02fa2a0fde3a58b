/*
 * Handles video recommendation requests: onEvent executes a RecommendRequest and delivers a
 * RecommendEvent. Each request is tied to one VideoItem, whose urlId drives both the query and the
 * cache key, and responses are parsed as a video list.
 */
package com.baidu.dutube.api;

import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.baidu.dutube.data.model.VideoItem;

import de.greenrobot.event.EventBus;

/**
 * Controller for video recommend requests.
 *
 */
public class RecommendController extends BaseMusicRequester {

    public static class RecommendRequest extends VideoListRequestBase.VideoListRequest {

        private static final ResponseParser PARSER = new VideoListResponseParser();
        public final VideoItem video;
        public final boolean loadMore;
        public boolean useCategory;

        public RecommendRequest(Object listener,
                Object errorListener, VideoItem video, boolean loadMore) {
            // Fixed to page 1, 10 items, no sort and no forced refresh.
            super(listener, errorListener, 1, 10, null, false,
                    PARSER);
            this.video = video;
            this.loadMore = loadMore;
        }

        public RecommendRequest(Object listener,
                Object errorListener, VideoItem video, boolean loadMore, boolean forceRefresh) {
            super(listener, errorListener, 1,
                    10, null, forceRefresh , PARSER);
            this.video = video;
            this.loadMore = loadMore;
            // In this constructor useCategory mirrors forceRefresh; the other two constructors
            // leave it false.
            this.useCategory = forceRefresh;
        }
        

        public RecommendRequest(Object loListener, Object envListener, VideoItem video, boolean loadMore,
                int page, int pageSize, String sort, boolean forceRefresh) {
            super(loListener, envListener, page, pageSize, sort, forceRefresh, PARSER);
            this.video = video;
            this.loadMore = loadMore;
        }
        

        @Override
        public String getCacheKey() {
            // The key is "recom-", the parent key, "-" and the video's urlId; parent key "abc" and
            // urlId "u1" give "recom-abc-u1". No video, an empty parent key or a key isValidKey
            // rejects all give null.
            if (video != null && !TextUtils.isEmpty(super.getCacheKey())) {
                StringBuffer cacheKeyBuffer = new StringBuffer("recom");
                cacheKeyBuffer.append("-").append(super.getCacheKey()).append("-");
                cacheKeyBuffer.append(video.urlId);
                if (isValidKey(cacheKeyBuffer.toString())) {
                    return cacheKeyBuffer.toString();
                }
            }

            return null;
        }

        @Override
        public String getUrl() {
            Log.d("fan4", "Recommend----Url--->"+super.getUrl());
            return super.getUrl();
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/recommend";
        }

        @Override
        protected String getParams() {
            // Only urlid and isdetail are sent: urlId "u1" with loadMore gives
            // "&urlid=u1&isdetail=1", without it "&urlid=u1&isdetail=0". This override does not
            // call the parent's getParams, so its page, size and sort values are not added here;
            // no video yields null.
            if (video != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("&urlid=").append(video.urlId);
                builder.append("&isdetail=").append((loadMore) ? "1" : "0");
                return builder.toString();
            }
            return null;
        }

    }

    public static class RecommendEvent extends ResponseEvent {

        public RecommendEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }

    }

    public RecommendController(EventBus bus, DiskLruCache appConfig) {
        super(bus, appConfig);
    }

    public void onEvent(RecommendRequest request) {
        execute(request, RecommendEvent.class);
    }

}
