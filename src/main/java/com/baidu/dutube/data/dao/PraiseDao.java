/*
 * Finds, adds and removes like records in the praise table, all keyed by the string toKey builds
 * from a video's url id. findRecord gives null both for a missing record and for a database error.
 * insert and deleteByKey print their errors and go on.
 */
package com.baidu.dutube.data.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/** The user's likes, by key. */
public class PraiseDao {

    /** The key of a video's like, in the praise table and in IntStore. */
    public static String toKey(String urlId) {
        // Example: url id "42" becomes "praise_42"; that built key is what goes in the urlId
        // column, so lookups must pass it and not the raw id.
        return "praise_" + urlId;
    }

    public static PraiseRecord findRecord(String key) {
        try {
            List<PraiseRecord> records = DatabaseHelper.getInstance().getPraiseDao()
                    .queryForEq("urlId", new SelectArg(key));
            // When several records share a key, only the first one returned is used; insert does
            // not remove earlier ones.
            return records.isEmpty() ? null : records.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void insert(PraiseRecord record) {
        try {
            DatabaseHelper.getInstance().getPraiseDao().create(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteByKey(String key) {
        try {
            DeleteBuilder<PraiseRecord, Integer> builder =
                    DatabaseHelper.getInstance().getPraiseDao().deleteBuilder();
            builder.where().eq("urlId", new SelectArg(key));
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
