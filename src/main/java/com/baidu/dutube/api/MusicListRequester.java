/*
 * Handles MusicListRequest events from the bus by running them through the base requester, which
 * posts a MusicListEvent carrying the VideoListParser result. A request pages through a music list
 * by page number and size. Its numeric type decides which id parameter, if any, goes into the
 * query string and into the cache key.
 */
package com.baidu.dutube.api;

import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.baidu.dutube.util.LanguageSettings;

import de.greenrobot.event.EventBus;

/** 音乐列表数据请求*/
public class MusicListRequester extends BaseMusicRequester {

	public MusicListRequester(EventBus bus, DiskLruCache config) {
		super(bus, config);
	}

	/**
	 * Called by the event bus for each posted MusicListRequest.
	 */
	public void onEvent(MusicListRequest request) {
        execute(request, MusicListEvent.class);
    }

	public static class MusicListRequest extends NetworkRequest {

        /**
         * A single parser instance shared by every list request.
         */
        static ResponseParser PARSER = new VideoListParser();

        public final int pageNum;
        public final int pageSize;
        public final String id;
        public final int type;

        public MusicListRequest(boolean forceRefresh, int pageNum, int pageSize, int type,
                String id) {
            // The current language is passed as the param, and no tag is given.
            super(LanguageSettings.getLanguage(), null, forceRefresh, PARSER);
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.type = type;
            this.id = id;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        protected String getApiPath() {
            return API_MUSIC_LIST;
        }

        @Override
        protected boolean needsEnv() {
            return true;
        }

        /**
         * For example, type 3 with id "abc", page 2 and size 10 gives
         * "pn=2&rn=10&artist_id=abc&type=3&". Types 3 and 4 send artist_id, 9 sends playlist_id
         * and 7 sends charts_id. Any other type, or an empty id, sends only pn, rn and type.
         */
        @Override
        protected String getParams() {
            StringBuffer sb = new StringBuffer();
            sb.append("pn=").append(pageNum).append("&");
            sb.append("rn=").append(pageSize).append("&");
            if (!TextUtils.isEmpty(id)) {
                switch (type) {
                    case 3:
                    case 4:
                        sb.append("artist_id=").append(id).append("&");
                        break;
                    case 9:
                        sb.append("playlist_id=").append(id).append("&");
                        break;
                    case 7:
                        sb.append("charts_id=").append(id).append("&");
                        break;
                    default:
                        break;
                }
            }
            sb.append("type=").append(type).append("&");
            return sb.toString();
        }

        @Override
        public String getCacheKey() {
            // For example, language en, page 2, size 10, id abc and type 3 give
            // "music_video_listen-2-10-abc-3". If the id has characters outside NAME_PATTERN, or
            // the key runs past 64 characters, the result is null and the request is not cached.
            StringBuilder builder = new StringBuilder();
            builder.append("music_video_list").append(LanguageSettings.getLanguage()).append("-");
            builder.append(pageNum).append("-").append(pageSize).append("-");
            if (!TextUtils.isEmpty(id))
                builder.append(id).append("-");
            builder.append(type);
            String key = builder.toString();
            return isValidKey(key) ? key : null;
        }
	}

	public static class MusicListEvent extends ResponseEvent {

        public MusicListEvent(NetworkRequest request, Boolean success, Object data) {
            super(request, success, data);
        }
	}

}
