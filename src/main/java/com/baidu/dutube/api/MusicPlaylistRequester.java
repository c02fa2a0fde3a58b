/*
 * Handles MusicPlaylistRequest events by running them through the base requester, which posts a
 * MusicPlaylistEvent carrying the PlaylistListParser result. The request builds on the shared
 * video list request. It uses the music list path, adds a type parameter and is cached per
 * language, type and page.
 */
package com.baidu.dutube.api;

import com.jakewharton.disklrucache.DiskLruCache;
import com.baidu.dutube.util.LanguageSettings;

import de.greenrobot.event.EventBus;

/** 歌单列表数据处理类 */
public class MusicPlaylistRequester extends BaseMusicRequester {

	public MusicPlaylistRequester(EventBus bus, DiskLruCache config) {
		super(bus, config);
	}

	public void onEvent(MusicPlaylistRequest request) {
        execute(request, MusicPlaylistEvent.class);
    }

	public static class MusicPlaylistRequest extends VideoListRequestBase.VideoListRequest {
        /**
         * Used as the cache key prefix and passed to the superclass by both constructors.
         */
        public static final String TAG = "music_playlist";

        /**
         * A single parser instance shared by every playlist request.
         */
        static final ResponseParser PARSER = new PlaylistListParser();

        public final String playlistType;

        public MusicPlaylistRequest(Object extra, String type, int offset) {
            super(extra, TAG, offset, DEFAULT_PAGE_SIZE, type, true, PARSER);
            playlistType = type;
        }

        public MusicPlaylistRequest(Object extra, String type) {
            super(extra, TAG, PARSER);
            playlistType = type;
        }

        @Override
        protected String getParams() {
            // Appends "&type=" plus the playlist type to whatever the superclass produces, for
            // example "...&type=8".
            StringBuilder urlBuilder = new StringBuilder(super.getParams());
            urlBuilder.append("&type=").append(playlistType);
            return urlBuilder.toString();
        }

        @Override
        public String getCacheKey() {
            // The key holds TAG, the language, the type and the page, e.g. "music_playlist_en_8_0"
            // for type "8". A value that breaks NAME_PATTERN gives null, which turns caching off.
            String key = TAG + "_" + LanguageSettings.getLanguage() + "_" + playlistType + "_" + pageNum;
            return isValidKey(key) ? key : null;
        }

        @Override
        protected String getApiPath() {
            return API_MUSIC_LIST;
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

	public static class MusicPlaylistEvent extends ResponseEvent {

        public MusicPlaylistEvent(NetworkRequest request, Boolean success, Object data) {
            super(request, success, data);
        }

    }

}
