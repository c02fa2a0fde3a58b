/*
 * Groups the string keys for statistics events into nested interfaces, one for the music module
 * and one for categories. Interface fields are implicitly public static final, so callers write
 * StatKeys.MusicStatKeys.VISIT_ARTIST and the like.
 */
package com.baidu.dutube.stats;

public class StatKeys {
	/**
	 * keys for music module.
	 */
	public interface MusicStatKeys {
        String MUSIC_TAB = "music_tab";
        
        /**
         * music list statistics
         */
        String VISIT_HOT_MUSIC = "visit_hot_music";
        String VISIT_NEW_MUSIC = "visit_new_music";
        
        /**
         * artist statistics
         */
        String VISIT_ARTIST = "visit_artist";
        String ARTIST_CLICK = "artist_click";
        String LOAD_MORE_ARTIST = "loadmore_artist";

        /**
         * charts statistics
         */
        String VISIT_CHARTS = "visit_charts";
        String CHARTS_CLICK = "charts_click";
        
        /**
         * playlist statistics
         */
        String VISIT_PLAYLIST = "visit_playlist";
        String PLAYLIST_CLICK = "playlist_click";
        String LOAD_MORE_PLAYLIST = "loadmore_playlist";
        
        /**
         * LOAD_MORE here has the same text as CategoryStatKeys.LOAD_MORE, so the two cannot be
         * told apart as strings.
         */
        String TITLE = "title";
        String ENTRANCE = "entrance";
        String HOME = "home";
        String LIST = "list";
        String LOAD_MORE = "loadmore";
	}

	/**
	 * keys for category module.
	 */
	public interface CategoryStatKeys {
		/***
		 * category statistics
		 */
		String COMMON_CATEGORY = "common_category";
		String CLICK_PLAY= "clickplay";

		/**
		 * other statistics
		 */
		String LOAD_MORE = "loadmore";
	}
}
