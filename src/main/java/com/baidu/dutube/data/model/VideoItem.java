/*
 * A video as lists, players and stored tables see it. The annotated fields are the persisted
 * columns, shared by subclasses such as RecordEntity, while level, playFlag, readStatus, the ad
 * objects and tags are held only in memory. The copy constructor clones public fields
 * reflectively, and getPlayUrl pulls out the id a player needs. Equality and hashing rest on url
 * alone, so collections treat two copies of the same video as one.
 */
package com.baidu.dutube.data.model;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Field;
import java.util.Collection;

/** A video of a list; its annotated fields are the columns of the tables that keep videos. */
public class VideoItem {
    @DatabaseField
    public String urlId;
    @DatabaseField
    public String url;
    @DatabaseField
    public String vtime;
    @DatabaseField
    public String vcount;
    @DatabaseField
    public String orginalBigUrl;
    @DatabaseField
    public String title;
    @DatabaseField
    public String description;
    @DatabaseField
    public int categoryId;
    @DatabaseField
    public String embedUrl;
    @DatabaseField
    public String thumbUrl;
    @DatabaseField
    public String sharedUrl;
    /**
     * Boxed, and starts at 0 rather than null for new items.
     */
    @DatabaseField
    public Integer likes = 0;
    @DatabaseField
    public String smallThumbnail;
    @DatabaseField
    public String from;
    @DatabaseField
    public String author;
    @DatabaseField
    public long timestamp;
    /**
     * The Java name differs from the stored column, so queries must use showType and adStyle.
     */
    @DatabaseField(columnName = "showType")
    public int viewType;
    @DatabaseField(columnName = "adStyle")
    public int adType;
    /**
     * The fields from here on have no DatabaseField annotation, so storing and reloading a video
     * loses them.
     */
    public int level;
    public int playFlag;
    public int readStatus;
    public com.duapps.ad.c nativeAd;
    public AdBanner banner;
    private Collection<VideoTag> tags;

    public VideoItem() {
    }

    /** Copies every public field of video. */
    VideoItem(VideoItem video) {
        try {
            // getFields returns only public fields, so the private tags collection and a
            // subclass's own fields such as RecordEntity's id are not copied.
            for (Field field : VideoItem.class.getFields()) {
                // References are copied as they are, so the two items share the same String,
                // AdBanner and native ad objects.
                field.set(this, field.get(video));
            }
        } catch (IllegalAccessException e) {
            // Every field reached here is public, so this checked exception is turned into an
            // unchecked one rather than declared.
            throw new IllegalStateException(e);
        }
    }

    public Collection<VideoTag> getTags() {
        return tags;
    }

    public void setTags(Collection<VideoTag> tags) {
        this.tags = tags;
    }

    /** The YouTube video id: the "v" parameter of a watch url, else the url itself. */
    public String getPlayUrl() {
        if (url != null && url.contains("v=")) {
            return Uri.parse(url).getQueryParameter("v");
        }
        return url;
    }

    /** Videos are the same when their urls are. */
    @Override
    public boolean equals(Object o) {
        // An item with a null url equals only itself, and a RecordEntity equals a plain VideoItem
        // that has the same url.
        return o == this || o instanceof VideoItem && url != null && url.equals(((VideoItem) o).url);
    }

    @Override
    public int hashCode() {
        // Matches equals: items with equal urls hash alike, and null urls all hash to 0.
        return url != null ? url.hashCode() : 0;
    }
}
