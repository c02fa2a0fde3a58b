/*
 * Exposes five EventBus handlers, each executing one request type and delivering its own event
 * class: hot words, query suggestions, paged search, keyword-based video recommendations and
 * explore topics. Each request supplies its API path, query parameters and cache key to the shared
 * NetworkRequest machinery, and a parser chosen per type turns the JSON into string lists, video
 * lists or topics.
 */
package com.baidu.dutube.api;

import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.QueryEncoder;

import de.greenrobot.event.EventBus;

/**
 * Controller for search, suggestion, hot words and explore requests.
 *
 */
public class SearchController extends BaseMusicRequester {

    public SearchController(EventBus bus, DiskLruCache appConfig) {
        super(bus, appConfig);
    }

    /**
     * Hot words request.
     */
    public static class HotWordsRequest extends NetworkRequest {

        private static final ResponseParser PARSER =
                new StringListResponseParser();

        public HotWordsRequest(Object listener, Object errorListener) {
            // The third argument is forceRefresh, passed as true here and in every request of this
            // controller.
            super(listener, errorListener, true,
                    HotWordsRequest.PARSER);
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/hotsug";
        }

        @Override
        public String getCacheKey() {
            // Prefixes the parent key with "hotwords-": a parent key "xyz" gives "hotwords-xyz";
            // an empty parent key or one isValidKey rejects gives null.
            if (!TextUtils.isEmpty(super.getCacheKey())) {
                String cacheKey = new StringBuffer("hotwords-").append(super.getCacheKey())
                        .toString();
                if (isValidKey(cacheKey)) {
                    return cacheKey;
                }
            }
            return null;
        }
    }

    /**
     * The Hot words response wrapper.
     */
    public static class HotWordsEvent extends ResponseEvent {
        public HotWordsEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    /**
     * Expose the event handler to the BUS.
     */
    public void onEvent(HotWordsRequest request) {
        execute(request, HotWordsEvent.class);
    }

    /**
     * Match string suggestion completion request.
     */
    public static class SuggestRequest extends NetworkRequest {

        private static final ResponseParser PARSER = new StringListResponseParser();

        /**
         * Stored trimmed; never null or empty after construction.
         */
        private final String query;

        public SuggestRequest(Object listener,
                Object errorListener, String query) {
            super(listener, errorListener, true, SuggestRequest.PARSER);
            // Null, empty or whitespace-only queries throw; the stored query is trimmed, so " rock
            // " is sent as "rock".
            if (query == null || query.trim().length() == 0) {
                throw new IllegalArgumentException("Input cannot be empty");
            }
            this.query = query.trim();
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/sug";
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        protected String getParams() {
            // Only the trimmed query, URL-encoded by QueryEncoder, is sent.
            return "q=" + QueryEncoder.encode(query);
        }

    }

    /**
     * The suggestion response wrapper.
     */
    public static class SuggestEvent extends ResponseEvent {
        public SuggestEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    /**
     * Expose the event handler to the BUS.
     */
    public void onEvent(SuggestRequest request) {
        execute(request, SuggestEvent.class);
    }


    /**
     * Main search request.
     */
    public static class SearchRequest extends NetworkRequest {

        /**
         * Search results are parsed as a video list into a ClipInfo.
         */
        private static final ResponseParser PARSER = new VideoListResponseParser();

        private final String query;
        private final int page;
        private final int pageSize;

        public SearchRequest(Object listener,
                Object errorListener, int page, String query) {
            super(listener, errorListener, true, SearchRequest.PARSER);
            // Same empty-query rule as SuggestRequest; page is taken as given with no range check.
            if (query == null || query.trim().length() == 0) {
                throw new IllegalArgumentException("Input cannot be empty");
            }
            this.query = query.trim();
            this.page = page;
            this.pageSize = 20;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/search";
        }

        @Override
        protected String getParams() {
            StringBuilder sBuffer = new StringBuilder();
            sBuffer.append("q=").append(QueryEncoder.encode(query));
            // Query " cats " and page 2 give "q=" plus the encoded "cats", then "&pn=2&rn=20", as
            // the page size is fixed at 20.
            sBuffer.append("&pn=").append(page);
            sBuffer.append("&rn=").append(pageSize);

            return sBuffer.toString();
        }

        @Override
        public String getUrl() {
            Log.v("fan4", "searchVideo.URL:"+super.getUrl());
            return super.getUrl();
        }

        public int getPage() {
            return page;
        }
    }

    /**
     * The search response event.
     */
    public static class SearchEvent extends ResponseEvent {
        public SearchEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    /**
     * Expose the event to the bus.
     */
    public void onEvent(SearchRequest request) {
        execute(request, SearchEvent.class);
    }

    public static class VideoRecommendRequest extends NetworkRequest {

        private static final ResponseParser PARSER = new VideoListResponseParser();
        public static final int PAGE_SIZE = 10;

        public VideoRecommendRequest(String query, int position) {
            // No listener is passed, and the second slot gets the query joined with the position,
            // e.g. "jazz" and 3 give "jazz3".
            super(null, query + position, true, PARSER);
            this.keyword = query;
            this.position = position;
        }

        /**
         * Assigned only by the constructor; read by getCacheKey and getParams.
         */
        private String keyword;
        private int position;

        @Override
        public String getCacheKey() {
            // The key is the hashed keyword, "_" and the position, so the same keyword at another
            // position is cached apart. Any exception from hashing or validation is printed and
            // yields null, as does an empty keyword.
            try {
                if(!TextUtils.isEmpty(keyword)){
                    String cacheKey = QueryEncoder.hash(keyword) + "_" + position;
                    if(isValidKey(cacheKey)){
                        return cacheKey;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String getUrl() {
            Logger.log("fan", "video_recommend = " + super.getUrl());
            return super.getUrl();
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/search";
        }

        @Override
        protected String getParams() {
            StringBuilder sBuffer = new StringBuilder();
            sBuffer.append("q=").append(QueryEncoder.encode(keyword));
            sBuffer.append("&pos=").append(position);
            // Same endpoint as SearchRequest, but sends pos instead of a page, pn fixed at -1 and
            // rn fixed at 10: "jazz" at 3 gives "q=" plus the encoded "jazz", then
            // "&pos=3&pn=-1&rn=10".
            sBuffer.append("&pn=-1");
            sBuffer.append("&rn=").append(PAGE_SIZE);

            return sBuffer.toString();
        }

    }

    public static class VideoRecommendEvent extends ResponseEvent {
        public VideoRecommendEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    public void onEvent(VideoRecommendRequest request) {
        execute(request, VideoRecommendEvent.class);
    }

    public static class ExploreRequest extends NetworkRequest {

        private static final ResponseParser PARSER = new HotwordsTopicParser();

        public ExploreRequest(Object listener, Object errorListener) {
            super(listener, errorListener, true, PARSER);
        }

        @Override
        protected boolean needsEnv() {
            return true;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/explore";
        }


        @Override
        public String getCacheKey() {
            // Uses the "hotwords-topic-" prefix so its entries stay apart from HotWordsRequest's
            // "hotwords-" keys; same null rules.
            if (!TextUtils.isEmpty(super.getCacheKey())) {
                String cacheKey = new StringBuffer("hotwords-topic-")
                        .append(super.getCacheKey())
                        .toString();
                if (isValidKey(cacheKey)) {
                    return cacheKey;
                }
            }
            return null;
        }

        @Override
        public String getUrl() {
            Logger.log("fan", "hot_words = " + super.getUrl());
            return super.getUrl();
        }

    }

    public static class ExploreEvent extends ResponseEvent {

        public ExploreEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }

    }

    public void onEvent(ExploreRequest request) {
        execute(request, ExploreEvent.class);
    }
}
