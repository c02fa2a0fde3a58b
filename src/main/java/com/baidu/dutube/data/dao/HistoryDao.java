/*
 * Keeps search keywords in the search history table, each keyword once. insert deletes any row
 * with the same keywords before creating the new one, so the new row gets a larger generated id
 * and comes first in queryAll.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.model.HistoryRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The search keywords, newest first, each once. */
public class HistoryDao {

    public static List<HistoryRecord> queryAll() {
        try {
            return DatabaseHelper.getInstance().getSearchHistoryDao().queryBuilder()
                    .orderBy("id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A database error gives an empty list here, so callers never get null.
            return new ArrayList<HistoryRecord>();
        }
    }

    public static void insert(HistoryRecord record) {
        try {
            Dao<HistoryRecord, Integer> dao = DatabaseHelper.getInstance().getSearchHistoryDao();
            DeleteBuilder<HistoryRecord, Integer> builder = dao.deleteBuilder();
            // Rows are matched with eq on the whole keywords value.
            builder.where().eq("keywords", new SelectArg(record.keywords));
            builder.delete();
            // Deleting first keeps a repeated search from leaving a duplicate and moves it to the
            // top.
            dao.create(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll() {
        try {
            // A delete builder with no where clause removes every row.
            DatabaseHelper.getInstance().getSearchHistoryDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
