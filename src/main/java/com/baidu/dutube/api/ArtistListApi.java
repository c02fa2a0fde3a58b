/*
 * Requests one page of the artist list from the music-list endpoint. An ArtistListRequest posted
 * on the EventBus reaches onEvent, which hands it to the inherited execute together with
 * ArtistListEvent.class, the event type that carries the outcome. The request supplies the API
 * path, the query string and a per-page cache key. Its shared static ArtistListParser turns the
 * reply into a SectionInfo.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.util.LanguageSettings;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class ArtistListApi extends BaseMusicRequester {

    public ArtistListApi(EventBus eventBus, DiskLruCache config) {
        super(eventBus, config);
    }

    /**
     * ArtistListEvent
     */
    public static class ArtistListEvent extends ResponseEvent {

        public ArtistListEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    /**
     * ArtistListRequest
     */
    public static class ArtistListRequest extends NetworkRequest {
        final public int pageNum;
        final public int pageSize;
        final public int type;
        public static final String CACHE_TAG = "artists_list";
        static ResponseParser PARSER = new ArtistListParser();

        /**
         * Passes the current language, CACHE_TAG, the refresh flag and the shared parser up to
         * NetworkRequest; pageNum, pagesize and type feed both the query and the cache key.
         */
        public ArtistListRequest(boolean forceRefresh, int pageNum, int pagesize,int type) {
            super(LanguageSettings.getLanguage(), CACHE_TAG, forceRefresh, PARSER);
            this.pageNum = pageNum;
            this.pageSize = pagesize;
            this.type = type;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/musiclist";
        }

        @Override
        public String getCacheKey() {
            StringBuilder key = new StringBuilder();
            // No separator follows the prefix, so language "en", page 1, size 20 and type 2 give
            // "music_artists_listen-1-20-2"; a key that fails isValidKey is replaced by null.
            key.append("music_artists_list");
            key.append(LanguageSettings.getLanguage()).append("-");
            key.append(pageNum).append("-");
            key.append(pageSize).append("-");
            key.append(type);

            String ret = key.toString();
            if (!isValidKey(ret)) {
                ret = null;
            }

            return ret;
        }

        @Override
        protected String getParams() {

            StringBuffer paramBuffer = new StringBuffer();
            // Each pair ends with "&", so the same values give "pn=1&rn=20&type=2&".
            paramBuffer.append("pn=").append(pageNum).append("&");
            paramBuffer.append("rn=").append(pageSize).append("&");
            paramBuffer.append("type=").append(type).append("&");
            return paramBuffer.toString();
        }

        @Override
        protected boolean needsEnv() {
            return true;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }
    }

    public void onEvent(ArtistListRequest request) {
        execute(request, ArtistListEvent.class);
    }

}
