/*
 * One video of a category's saved feed: a copy of the VideoItem plus the category id in
 * video_classify. The generated id keeps the list order, and ORMLite needs the empty constructor.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A video of a category's cached feed, kept in list order. */
@DatabaseTable(tableName = "browse_history")
public class HistoryEntity extends VideoItem {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField(columnName = "video_classify")
    public int classify;

    public HistoryEntity() {
    }

    public HistoryEntity(VideoItem video, int classify) {
        super(video);
        this.classify = classify;
    }
}
