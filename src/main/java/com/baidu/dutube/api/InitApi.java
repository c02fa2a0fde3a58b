/*
 * Issues the app's startup request to the init endpoint. An InitRequest reaching onEvent is passed
 * to execute with InitEvent.class. The request reuses VideoListRequest's construction and cache
 * key, prefixes that key, and has its replies parsed by InitResponseParser.
 */
package com.baidu.dutube.api;

import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class InitApi extends BaseMusicRequester {

    public InitApi(EventBus bus, DiskLruCache config) {
        super(bus, config);
    }

    public void onEvent(InitRequest request) {
        execute(request, InitEvent.class);
    }

    public static class InitEvent extends ResponseEvent {

        public InitEvent(NetworkRequest request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    public static class InitRequest extends VideoListRequestBase.VideoListRequest {
        private static final ResponseParser PARSER = new InitResponseParser();

        public InitRequest(Object caller, Object user, int pageNum, int pageSize, String listFrom,
                           boolean refresh) {
            super(caller, user, pageNum, pageSize, listFrom, refresh, PARSER);

        }

        /**
         * Omits the paging and refresh arguments, leaving them to the three-argument
         * VideoListRequest constructor.
         */
        public InitRequest(Object caller, Object user) {
            super(caller, user, PARSER);
        }

        @Override
        public String getCacheKey() {
            String ret = null;

            // Returns null when the parent key is empty or the prefixed key fails isValidKey; a
            // parent key "abc" becomes "init-abc".
            if (!TextUtils.isEmpty(super.getCacheKey())) {
                ret = "init-" + super.getCacheKey();
                if (!isValidKey(ret)) {
                    ret = null;
                }
            }

            return ret;
        }

        @Override
        protected String getApiPath() {
            return "/dutube/api/init";
        }
    }
}
