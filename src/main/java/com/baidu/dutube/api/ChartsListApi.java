/*
 * Fetches one music chart list, selected by a chart type string, from the music-list endpoint. An
 * incoming ChartsListRequest is handed to execute with ChartsListEvent.class. The request builds
 * on VideoListRequest, adds its own path, query and cache key, and uses a shared ChartsListParser.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.util.LanguageSettings;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class ChartsListApi extends BaseMusicRequester {

    public ChartsListApi(EventBus eventBus, DiskLruCache config) {
        super(eventBus, config);
    }

    public static class ChartsListEvent extends ResponseEvent {

        public ChartsListEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    public static class ChartsListRequest extends VideoListRequestBase.VideoListRequest {
        public final String chartType;
        public static final String CACHE_TAG = "music_charslist";
        static final ResponseParser PARSER = new ChartsListParser();

        public ChartsListRequest(String type) {
            super(LanguageSettings.getLanguage(), CACHE_TAG, PARSER);
            this.chartType = type;
        }

        /**
         * The key varies with language and chartType. For language "en" and type "6" the key is
         * "music_chartslist_en_6".
         */
        @Override
        public String getCacheKey() {
            StringBuilder sb = new StringBuilder();
            sb.append("music_chartslist_").append(LanguageSettings.getLanguage()).append("_").append(chartType);
            String ret = sb.toString();
            if (!isValidKey(ret)) {
                ret = null;
            }
            return ret;
        }

        @Override
        protected String getParams() {

            StringBuilder sb = new StringBuilder();
            // The query holds only the chart type, e.g. "type=6", with no paging values.
            sb.append("type=").append(chartType);
            return sb.toString();
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/musiclist";
        }

    }

    public void onEvent(ChartsListRequest request) {
        // A null request is dropped and no event is posted.
        if (request != null) {
            execute(request, ChartsListEvent.class);
        }

    }

}
