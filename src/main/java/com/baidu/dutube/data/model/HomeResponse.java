/*
 * Holds a response split into five sections, each a title, a type number and a list of one item
 * kind, alongside code and errorMessage. The sections are nested classes whose fields are all
 * public.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.data.model.ArtistItem;
import com.baidu.dutube.data.model.ChartItem;
import com.baidu.dutube.data.model.VideoItem;

import java.util.List;

public class HomeResponse {
    /**
     * These constants preset each section's type: videos for both music sections, then artists,
     * charts and playlists. The type fields are public, so a parsed value can replace the preset.
     */
    public static final int TYPE_VIDEOS = 1;
    public static final int TYPE_ARTISTS = 2;
    public static final int TYPE_CHARTS = 4;
    public static final int TYPE_PLAYLISTS = 5;

    public String errorMessage;
    /**
     * Starts at -1, so a response whose code was never assigned reads -1 rather than 0.
     */
    public int code = -1;

    public HotMusicSection hotMusic;
    public NewMusicSection newMusic;
    public ArtistSection artists;
    public ChartSection charts;
    public PlaylistSection playlists;

    public static class HotMusicSection {
        /**
         * The hot music section starts with TYPE_VIDEOS, same as the new music section.
         */
        public int type = TYPE_VIDEOS;
        public String title;
        public List<VideoItem> items;
    }

    public static class NewMusicSection {
        public int type = TYPE_VIDEOS;
        public String title;
        public List<VideoItem> items;
    }

    public static class ArtistSection {
        public int type = TYPE_ARTISTS;
        public String title;
        public List<ArtistItem> items;
    }

    public static class ChartSection {
        public int type = TYPE_CHARTS;
        public String title;
        public List<ChartItem> items;
    }

    public static class PlaylistSection {
        public int type = TYPE_PLAYLISTS;
        public String title;
        public List<AlbumItem> items;
    }
}
