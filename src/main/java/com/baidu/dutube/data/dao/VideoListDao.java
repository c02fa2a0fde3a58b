/*
 * Caches each category's feed in the browse_history table. saveVideos deletes the category's rows
 * and writes the new list row by row. getVideos reads the rows back by ascending generated id,
 * which is the order they were saved in.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.model.HistoryEntity;
import com.baidu.dutube.data.model.VideoItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The feed of each category, kept for the next start and for offline use. */
public class VideoListDao {

    /** Replaces the stored feed of the category with videos, in their order. */
    public static void saveVideos(List<VideoItem> videos, int categoryId) {
        try {
            Dao<HistoryEntity, Integer> dao = DatabaseHelper.getInstance().getHistoryDao();
            DeleteBuilder<HistoryEntity, Integer> builder = dao.deleteBuilder();
            // Only this category's rows are removed, so other categories' feeds stay.
            builder.where().eq("video_classify", new SelectArg(categoryId));
            builder.delete();
            for (VideoItem video : videos) {
                // Each video is copied into a HistoryEntity tagged with the category; an exception
                // stops the loop and keeps the videos saved so far.
                dao.create(new HistoryEntity(video, categoryId));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The stored feed of the category, empty when none is stored. */
    public static List<VideoItem> getVideos(int categoryId) {
        List<VideoItem> videos = new ArrayList<VideoItem>();
        try {
            videos.addAll(DatabaseHelper.getInstance().getHistoryDao().queryBuilder()
                    .orderBy("id", true).where().eq("video_classify", new SelectArg(categoryId))
                    .query());
        } catch (SQLException e) {
            // On a database error the empty list is returned, so callers never see null.
            e.printStackTrace();
        }
        return videos;
    }
}
