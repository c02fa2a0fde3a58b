/*
 * Stores favorites and watch history in two ORMLite tables that follow the same url-keyed rule.
 * Saving an item first deletes every row with its url and then creates it, so its new generated id
 * is the highest and queries ordered by id descending list it first. Every method catches
 * SQLException, prints it, and returns null, false or nothing.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.data.model.VideoItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/** The liked videos and the watch history; one row per url, newest first. */
public class FavoriteDao {

    public static void saveRecord(RecordEntity record) {
        try {
            // A video that is watched again is moved to the top of the history rather than
            // duplicated.
            replace(DatabaseHelper.getInstance().getRecordDao(), record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Adds the video as the newest favorite. */
    public static void insertFavorite(Favorite favorite) {
        try {
            replace(DatabaseHelper.getInstance().getFavoriteDao(), favorite);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Keeps a stored favorite's like count current; a video that isn't stored is not added. */
    public static void saveFavorite(Favorite favorite) {
        try {
            Dao<Favorite, Integer> dao = DatabaseHelper.getInstance().getFavoriteDao();
            // Every stored row with this url is updated; when there are none, nothing happens.
            for (Favorite stored : dao.queryForEq("url", new SelectArg(favorite.url))) {
                // Only likes is copied over; the other fields of the stored row stay as they were.
                stored.likes = favorite.likes;
                dao.update(stored);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<RecordEntity> getHistory() {
        try {
            // Example: rows with ids 3, 7 and 9 come back as 9, 7, 3; a database error gives null,
            // not an empty list.
            return DatabaseHelper.getInstance().getRecordDao().queryBuilder()
                    .orderBy("id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Favorite> getFavorites() {
        try {
            return DatabaseHelper.getInstance().getFavoriteDao().queryBuilder()
                    .orderBy("id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isFavorite(String url) {
        try {
            return DatabaseHelper.getInstance().getFavoriteDao().queryBuilder()
                    .where().eq("url", new SelectArg(url)).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void delete(Integer id) {
        try {
            // This removes one row by its generated id, and only from the favorite table.
            DatabaseHelper.getInstance().getFavoriteDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFavorite(String url) {
        try {
            deleteByUrl(DatabaseHelper.getInstance().getFavoriteDao(), url);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteRecord(String url) {
        try {
            deleteByUrl(DatabaseHelper.getInstance().getRecordDao(), url);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static <T extends VideoItem> void deleteByUrl(Dao<T, Integer> dao, String url)
            throws SQLException {
        DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
        // Every row with this url is removed; a url with no rows deletes nothing.
        builder.where().eq("url", new SelectArg(url));
        builder.delete();
    }

    /** Drops the rows of the same url, so the item comes back as the newest one. */
    private static <T extends VideoItem> void replace(Dao<T, Integer> dao, T item)
            throws SQLException {
        // The delete must come before create, or it would remove the row just added as well.
        deleteByUrl(dao, item.url);
        dao.create(item);
    }
}
