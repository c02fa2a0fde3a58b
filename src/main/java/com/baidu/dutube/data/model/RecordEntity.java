/*
 * A VideoItem kept as a watch-history row: it adds a generated id, and its copy constructor takes
 * over a video's public fields, but not the id.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A watched video, a row of the watch history. */
public class RecordEntity extends VideoItem {
    @DatabaseField(generatedId = true)
    int id;

    public RecordEntity() {
    }

    public RecordEntity(VideoItem video) {
        super(video);
    }
}
