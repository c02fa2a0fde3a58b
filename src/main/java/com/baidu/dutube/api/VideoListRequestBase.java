/*
 * Serves paged video lists over the event bus: a plain VideoListRequest is answered with a
 * VideoListEvent, a TopicRequest with a TopicEvent. Each request builds its query from a page
 * number, a page size and an optional source id. Its cache key also carries the current language,
 * so replies in different languages never share an entry. TopicRequest reuses all of this and
 * changes only the api path, the parser and a "topic-" prefix on the key.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.util.LanguageSettings;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

/** Video lists: a category's feed and a topic's videos. */
public class VideoListRequestBase extends BaseMusicRequester {

    public VideoListRequestBase(EventBus bus, DiskLruCache config) {
        super(bus, config);
    }

    public void onEvent(VideoListRequest request) {
        // Subclasses (recommend, init, charts...) are run by their own requesters.
        if (request.getClass() == VideoListRequest.class) {
            execute(request, VideoListEvent.class);
        }
    }

    public void onEvent(TopicRequest request) {
        execute(request, TopicEvent.class);
    }

    /** One page of a list; listFrom is the list's source (category id, topic id). */
    public static class VideoListRequest extends NetworkRequest {
        private static final ResponseParser PARSER = new VideoListResponseParser();

        public final int pageNum;
        public final int pageSize;
        public final String listFrom;

        public VideoListRequest(Object param, Object tag, int pageNum, int pageSize,
                String listFrom, boolean forceRefresh, ResponseParser parser) {
            super(param, tag, forceRefresh, parser);
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.listFrom = listFrom;
        }

        /** The first page, from the network while it is up. */
        public VideoListRequest(Object param, Object tag, ResponseParser parser) {
            // Example: this gives page 0, DEFAULT_PAGE_SIZE, no source and forceRefresh true.
            this(param, tag, 0, DEFAULT_PAGE_SIZE, null, true, parser);
        }

        public VideoListRequest(Object param, Object tag, int pageNum, int pageSize,
                String listFrom, boolean forceRefresh) {
            // When no parser is given, the class's own list parser is used.
            this(param, tag, pageNum, pageSize, listFrom, forceRefresh, PARSER);
        }

        @Override
        protected String getApiPath() {
            return ApiPaths.VIDEO_LIST_API;
        }

        @Override
        protected String getParams() {
            String params = "pn=" + pageNum + "&rn=" + pageSize;
            // Example: page 2, size 20 and source "7" give "pn=2&rn=20&from=7"; with no source the
            // from part is left out.
            return listFrom == null ? params : params + "&from=" + listFrom;
        }

        @Override
        public String getCacheKey() {
            // Example: language "en", page 2, size 20 and source "7" give "en-2-20-7"; a null
            // source leaves it at "en-2-20".
            String key = LanguageSettings.getLanguage() + "-" + pageNum + "-" + pageSize
                    + (listFrom == null ? "" : "-" + listFrom);
            // A key that isValidKey rejects becomes null, and a null key means the reply is not
            // cached.
            return isValidKey(key) ? key : null;
        }
    }

    public static class VideoListEvent extends ResponseEvent {
        public VideoListEvent(NetworkRequest request, Boolean success, Object data) {
            super(request, success, data);
        }
    }

    /** The videos of one topic (SubjectInfo). */
    public static class TopicRequest extends VideoListRequest {
        private static final ResponseParser PARSER = new TopicDetailResponseParser();

        public TopicRequest(Object param, Object tag, String topicId, int pageNum, int pageSize) {
            // The topic id fills listFrom, so it is sent as from= and appears in the cache key;
            // forceRefresh is always true here.
            super(param, tag, pageNum, pageSize, topicId, true, PARSER);
        }

        @Override
        protected String getApiPath() {
            return ApiPaths.TOPIC_LIST_API;
        }

        @Override
        public String getCacheKey() {
            String key = super.getCacheKey();
            // The prefix keeps topic keys apart from category lists with the same page values; the
            // prefixed key is validated on its own, and null is returned if either check fails.
            return key == null || !isValidKey("topic-" + key) ? null : "topic-" + key;
        }
    }

    public static class TopicEvent extends ResponseEvent {
        public TopicEvent(NetworkRequest request, Boolean success, Object data) {
            super(request, success, data);
        }
    }
}
