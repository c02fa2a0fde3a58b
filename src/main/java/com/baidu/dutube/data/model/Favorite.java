/*
 * A VideoItem copied into the favorite table with its own generated id; ORMLite needs the
 * no-argument constructor.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A liked or bookmarked video, a row of the bookmark table. */
public class Favorite extends VideoItem {
    @DatabaseField(generatedId = true)
    private int id;

    public Favorite() {
    }

    public Favorite(VideoItem video) {
        super(video);
    }

    public int getId() {
        return id;
    }
}
