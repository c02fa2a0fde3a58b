/*
 * Handles MusicTabRequest events by running them through the base requester, which posts a
 * MusicTabEvent carrying the MusicHomeParser result. The request adds no parameters beyond the
 * shared ones and is cached once per language.
 */
package com.baidu.dutube.api;

import com.jakewharton.disklrucache.DiskLruCache;
import com.baidu.dutube.util.LanguageSettings;

import de.greenrobot.event.EventBus;

/** 音乐Tab 首页的请求处理类 */
public class MusicTabRequester extends BaseMusicRequester {

	public MusicTabRequester(EventBus bus, DiskLruCache config) {
		super(bus, config);
	}

	public void onEvent(MusicTabRequest request) {
        execute(request, MusicTabEvent.class);
    }

	public static class MusicTabRequest extends NetworkRequest {

        /**
         * A single parser instance shared by every home request.
         */
        static ResponseParser PARSER = new MusicHomeParser();

        public MusicTabRequest(boolean forceRefresh) {
            // The current language is passed as the param.
            super(LanguageSettings.getLanguage(), null, forceRefresh, PARSER);
        }

        @Override
        protected String getApiPath() {
            return API_MUSIC;
        }

        @Override
        protected boolean needsEnv() {
            return true;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        protected String getParams() {
            return "";
        }

        @Override
        public String getCacheKey() {
            // For example, language en gives "music_taben". A language value with characters
            // outside NAME_PATTERN gives null, and the request is not cached.
            String key = "music_tab" + LanguageSettings.getLanguage();
            return isValidKey(key) ? key : null;
        }
    }

	public static class MusicTabEvent extends ResponseEvent {

        public MusicTabEvent(NetworkRequest request, Boolean success, Object data) {
            super(request, success, data);
        }

    }

}
