/*
 * Builds paged music-recommendation requests and runs them from the event bus: a posted
 * MusicRecommendRequest reaches onEvent, which executes it and delivers the result as
 * RecommendController.RecommendEvent. PagedMusicRequest checks the paging range and supplies the
 * pos/rn/refresh query and a language-based cache key; MusicRecommendRequest adds its type and id
 * to both.
 */
package com.baidu.dutube.api;

import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * music recommend requests.
 *
 */
public class MusicRecommendController extends BaseMusicRequester {
    public static class MusicRecommendRequest extends PagedMusicRequest {
        private static final ResponseParser PARSER = new VideoListResponseParser();

        public final String id;
        public final int type;

        public MusicRecommendRequest(final int type, String id, int pos, int rowCount, boolean forceRefresh) {
            // The two leading arguments fill PagedMusicRequest's listener slots with the current
            // language and a string of type and pos; type 7 with pos 20 gives "music_recom_720".
            super(LanguageSettings.getLanguage(), "music_recom_" + type + pos, pos, rowCount, forceRefresh, PARSER);
            this.type = type;
            this.id = id;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/musiclist";
        }

        /**
         * The id is followed by the language, pos and row count. For example, type 7, id "abc",
         * language "en", pos 20 and 10 rows give "recom_music_7_abc_en-20-10".
         */
        @Override
        public String getCacheKey() {
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append("recom_music_").append(type).append("_").append(id).append("_").append(LanguageSettings.getLanguage())
                    .append("-").append(pos).append("-").append(rowCount);
            String cacheKey = keyBuilder.toString();
            // The key ignores forceRefresh and the parent's key; null comes back when isValidKey
            // rejects the built string.
            return isValidKey(cacheKey) ? cacheKey : null;
        }

        @Override
        protected String getParams() {
            StringBuilder sBuffer = new StringBuilder(super.getParams());
            sBuffer.append("&type=").append(type).append("&");
            if (!TextUtils.isEmpty(id)) {
                // Only types 7, 3, 4 and 9 send the id, each under its own parameter; other types,
                // or an empty id, send just the type. For example pos 0, 10 rows, no refresh, type
                // 3 and id "a1" give "pos=0&rn=10&refresh=0&type=3&&artist_id=a1&".
                if (type == 7) {
                    sBuffer.append("charts_id=").append(id).append("&");
                } else if (type == 3 || type == 4) {
                    sBuffer.append("&artist_id=").append(id).append("&");
                } else if(type == 9){
                    sBuffer.append("&playlist_id=").append(id).append("&");
                    
                }
            }
            
            return sBuffer.toString();
        }

        @Override
        public String getUrl() {
            Logger.log("FRONT", "request comment is " + super.getUrl());
            return super.getUrl();
        }
    }

    public MusicRecommendController(EventBus bus, DiskLruCache appConfig) {
        super(bus, appConfig);
    }

    public void onEvent(MusicRecommendRequest request) {
        // Music results arrive as the same RecommendEvent class that RecommendController posts for
        // video recommendations.
        execute(request, RecommendController.RecommendEvent.class);
    }

    abstract static class PagedMusicRequest extends NetworkRequest {
        public final int pos;
        public final int rowCount;

        public PagedMusicRequest(Object loListener, Object envListener,
                                    int pos, int rowCount,
                                    boolean forceRefresh, ResponseParser parser) {
            super(loListener, envListener, forceRefresh, parser);
            // pos must be 0 or more and rowCount between 10 and 100 inclusive; rowCount 5 or pos
            // -1 throws before any field is set.
            if (pos < 0 || rowCount < 10 || rowCount > 100) {
                throw new IllegalArgumentException("Out of range");
            }
            this.pos = pos;
            this.rowCount = rowCount;
        }

        @Override
        protected String getParams() {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("pos=").append(pos).append("&");
            sBuffer.append("rn=").append(rowCount).append("&");
            sBuffer.append("refresh=").append(forceRefresh ? 1 : 0);
            return sBuffer.toString();
        }

        @Override
        public String getCacheKey() {
            StringBuilder cacheKeyBuilder = new StringBuilder();

            // The base key is the lower-cased language, pos and row count, each followed by a
            // dash: "EN", 20 and 10 give "en-20-10-".
            cacheKeyBuilder.append(LanguageSettings.getLanguage().toLowerCase(Locale.ENGLISH)).append("-");
            cacheKeyBuilder.append(pos).append("-");
            cacheKeyBuilder.append(rowCount).append("-");

            String cacheKey = cacheKeyBuilder.toString();
            return isValidKey(cacheKey) ? cacheKey : null;
        }
    }
}
