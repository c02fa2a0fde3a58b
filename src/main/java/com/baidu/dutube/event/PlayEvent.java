/*
 * A mutable carrier. Senders build it with a video, or with the no-argument constructor, and fill
 * in only the fields they know, so unset ints stay 0 and strings stay null.
 */
package com.baidu.dutube.event;

import com.baidu.dutube.data.model.VideoItem;

/**
 * Asks the shell to play a video (or, with close, to close the detail page). The other fields
 * tag where the play came from, for the detail page and the analytics.
 */
public class PlayEvent {
    /**
     * The only value of type defined here; a play with type left at 0 is not a music play.
     */
    public static final int TYPE_MUSIC = 1;

    public VideoItem video;
    public boolean close;
    /**
     * Set only by the sender; nothing here reads it.
     */
    public boolean layoutChanged;
    /** log endpoint page; analytics are sent only when set */
    public String pageName;
    /** analytics event category and label */
    public String eventCategory;
    public String sourceTag;
    public String source;
    public String tabName;
    public String categoryTag;
    public String extra;
    public String from;
    public String sourceId;
    public int sourceIndex;
    /**
     * A position within the list that excludes header rows: VideoTopicDetailFragment subtracts the
     * header count, so with one header the third row gives 1.
     */
    public int position;
    public int offset;
    public int sourceType;
    /** search word of a play from search results */
    public String keyword;
    public int searchType;
    public boolean fromPush;
    public String pushId;
    public int floor;
    /** TYPE_MUSIC for music tracks, with the music list type and id */
    public int type;
    public int musicType;
    public String musicId;

    public PlayEvent() {
    }

    public PlayEvent(VideoItem video) {
        this.video = video;
    }
}
