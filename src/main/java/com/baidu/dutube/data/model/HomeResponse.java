package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.data.model.ArtistItem;
import com.baidu.dutube.data.model.ChartItem;
import com.baidu.dutube.data.model.VideoItem;

import java.util.List;

public class HomeResponse {
    /**
     * Section type codes; 3 is not used, and each section class below starts with one of them.
     */
    public static final int TYPE_FEED = 1;
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_BANNER = 4;
    public static final int TYPE_CHANNEL = 5;

    public String name;
    public int offset = -1;

    public TopicSection header;
    public FeedSection feed;
    /**
     * banner holds the RecommendSection (TYPE_RECOMMEND); the BannerSection is held in banners.
     */
    public RecommendSection banner;
    public BannerSection banners;
    public ChannelSection channels;

    public static class TopicSection {
        /**
         * The header section starts with TYPE_FEED, same as the feed section.
         */
        public int type = TYPE_FEED;
        public String title;
        public List<VideoItem> items;
    }

    public static class FeedSection {
        public int type = TYPE_FEED;
        public String title;
        public List<VideoItem> items;
    }

    public static class RecommendSection {
        public int type = TYPE_RECOMMEND;
        public String title;
        public List<ArtistItem> items;
    }

    public static class BannerSection {
        public int type = TYPE_BANNER;
        public String title;
        public List<ChartItem> items;
    }

    public static class ChannelSection {
        public int type = TYPE_CHANNEL;
        public String title;
        public List<AlbumItem> items;
    }
}
