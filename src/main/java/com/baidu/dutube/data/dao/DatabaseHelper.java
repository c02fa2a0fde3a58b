/*
 * Opens the app's SQLite database through OrmLite as one shared instance created from the
 * application context. onCreate makes the tables a fresh install needs. onUpgrade brings older
 * schemas forward with ALTER TABLE statements chosen by the old and new version numbers. The
 * getters hand out one Dao per entity class, created on first request and cached in a field.
 * CategoryDao reaches its table through getInstance().getCategoryDao().
 */
package com.baidu.dutube.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.baidu.dutube.data.model.CacheEntity;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.HistoryEntity;
import com.baidu.dutube.data.model.HistoryRecord;
import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.TagEntity;
import com.baidu.dutube.main.MainApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * DatabaseHelper is a singleton class to provide/cache Dao for diffent Java
 * persistent Object.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "data.db";
    /**
     * Android passes this value to onUpgrade as newVersion. onUpgrade matches newVersion exactly
     * against 2, 3, 4 or 6, so raising this to a number with no branch runs no migration.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * volatile so a helper assigned on one thread is fully visible to threads reading it outside
     * the lock in getInstance.
     */
    private static volatile DatabaseHelper instance;

    private Dao<RecordEntity, Integer> recordDao = null; // search keyword

    private Dao<Favorite, Integer> favoriteDao = null;

    private Dao<HistoryEntity, Integer> historyDao = null;

    private Dao<TagEntity, Integer> tagDao = null;

    private Dao<Category, Integer> categoryDao = null;

    private Dao<SearchTopic, Integer> topicDao = null;

    private Dao<HistoryRecord, Integer> searchHistoryDao = null;

    private Dao<PraiseRecord, Integer> praiseDao = null;

    private Dao<CacheEntity, Integer> cacheDao = null;

    /**
     * Private, so instances come only from initialize.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Keeps the application context rather than the argument, so passing an Activity does not tie
     * the helper to it. Once the helper exists, further calls do nothing.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
    }

    /**
     * Creates the helper on first use when initialize was not called. Inside the lock initialize
     * checks instance again, so threads racing through here end up with one helper.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                initialize(MainApplication.getInstance().getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.v("perf", "DatabaseHelper:onCreate");
            // createTableIfNotExists leaves a table that already exists untouched instead of
            // failing.
            TableUtils.createTableIfNotExists(connectionSource, CacheEntity.class);

            /**
             * creates the Search keyword table
             */
            TableUtils.createTableIfNotExists(connectionSource, RecordEntity.class);
            /**
             * creates the Bookmark table
             */
            TableUtils.createTableIfNotExists(connectionSource, Favorite.class);

            /**
             * creats History table
             */
            TableUtils.createTableIfNotExists(connectionSource, HistoryEntity.class);

            /**
             * creates the Tag table
             */
            TableUtils.createTableIfNotExists(connectionSource, TagEntity.class);

            /**
             * create the Category table
             */
            TableUtils.createTableIfNotExists(connectionSource, Category.class);

            /**
             * create the Topic table
             */
            TableUtils.createTableIfNotExists(connectionSource, SearchTopic.class);

            /**
             * create topic search history table
             */
            TableUtils.createTableIfNotExists(connectionSource,HistoryRecord.class);

            /**
             * create Item praise record table
             */
            TableUtils.createTableIfNotExists(connectionSource,PraiseRecord.class);

            /**
             * create response Cache table
             */
            TableUtils.createTableIfNotExists(connectionSource, CacheEntity.class);
        } catch (SQLException e) {
            // A failure is logged and rethrown, so the database is not marked current and the next
            // open creates the tables again.
            Log.e(TAG, "onCreate() failed", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        // Each branch tests newVersion alone. Because Android passes DATABASE_VERSION, which is 6,
        // only the newVersion == 6 block can run.
        if (newVersion == 2) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, CacheEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            database.execSQL("ALTER TABLE Category ADD COLUMN  max_page INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE Category ADD COLUMN last_update INTEGER DEFAULT 0");
        }


        if (newVersion == 3 ) {
            //add video_classify column
            database.execSQL("ALTER TABLE browse_history ADD COLUMN  video_classify INTEGER DEFAULT -1;");
        }

        if (newVersion == 4 ) {
            //add showtype column
            database.execSQL("ALTER TABLE browse_history ADD COLUMN  showType INTEGER DEFAULT 0;");
            //add adStyle column
            database.execSQL("ALTER TABLE browse_history ADD COLUMN  adStyle INTEGER DEFAULT 1;");
        }

        // Replays every step missing since oldVersion in one pass. From 1 it adds the cache table,
        // max_page, last_update, video_classify, showType, adStyle and tag. From 2 it adds the
        // last four, from 3 it adds showType, adStyle and tag, and from 4 only tag.
        if (newVersion == 6) {
            if(oldVersion == 1){
                try {
                    TableUtils.createTableIfNotExists(connectionSource, CacheEntity.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                database.execSQL("ALTER TABLE Category ADD COLUMN  max_page INTEGER DEFAULT 0;");
                database.execSQL("ALTER TABLE Category ADD COLUMN last_update INTEGER DEFAULT 0");

                //add video_classify column
                database.execSQL("ALTER TABLE browse_history ADD COLUMN  video_classify INTEGER DEFAULT -1;");
                //add showtype column
                database.execSQL("ALTER TABLE browse_history ADD COLUMN  showType INTEGER DEFAULT 0;");
                //add adStyle column
                database.execSQL("ALTER TABLE browse_history ADD COLUMN  adStyle INTEGER DEFAULT 1;");
            }
            if (oldVersion == 2) {
                //add video_classify column
                database.execSQL("ALTER TABLE browse_history ADD COLUMN  video_classify INTEGER DEFAULT -1;");
                //add showtype column
                database.execSQL("ALTER TABLE browse_history ADD COLUMN  showType INTEGER DEFAULT 0;");
                //add adStyle column
                database.execSQL("ALTER TABLE browse_history ADD COLUMN  adStyle INTEGER DEFAULT 1;");
            }
            if (oldVersion == 3) {
                //add showtype column
                database.execSQL("ALTER TABLE browse_history ADD COLUMN  showType INTEGER DEFAULT 0;");
                //add adStyle column
                database.execSQL("ALTER TABLE browse_history ADD COLUMN  adStyle INTEGER DEFAULT 1;");
            }
            //add tag column
            boolean checkExisted;
            // Only a version 5 database is probed for tag; older ones get it unconditionally.
            // SQLite rejects ADD COLUMN for a column that already exists, and that error would
            // abort the upgrade.
            if(oldVersion == 5) {
                checkExisted = columnExists(database, "Category", "tag");
            } else {
                checkExisted = false;
            }
            if(!checkExisted){
                database.execSQL("ALTER TABLE Category ADD COLUMN tag INTEGER DEFAULT 0");
            }
        }
    }

    /**
     * A SELECT with LIMIT 0 returns no rows, yet the cursor still lists the table's columns, so
     * getColumnIndex answers without reading data. Any error, such as a missing table, is logged
     * and reported as false.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean checkExisted = false;
        try {
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                checkExisted = true;
            }
        } catch (Exception e) {
            Log.e("DatabaseHelper", "checkColumnExists1..." + e.getMessage());
        } finally {
            // Closing in finally releases the cursor on the found, not-found and error paths
            // alike.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return checkExisted;
    }

    /**
     * Returns the special record table.
     */
    public Dao<RecordEntity, Integer> getRecordDao() throws SQLException {
        // Each getter creates its Dao on the first call and returns the cached one afterwards; the
        // fields start null and are not reset anywhere here.
        if (recordDao == null) {
            recordDao = getDao(RecordEntity.class);
        }
        return recordDao;
    }

    /**
     * Returns the special bookmark table.
     */
    public Dao<Favorite, Integer> getFavoriteDao() throws SQLException {
        if (favoriteDao == null) {
            favoriteDao = getDao(Favorite.class);
        }
        return favoriteDao;
    }

    /**
     * Returns the special history table.
     */
    public Dao<HistoryEntity, Integer> getHistoryDao() throws SQLException {
        if (historyDao == null) {
            historyDao = getDao(HistoryEntity.class);
        }
        return historyDao;
    }

    /**
     * Returns the special tag table.
     */
    public Dao<TagEntity, Integer> getTagDao() throws SQLException {
        if (tagDao == null) {
            tagDao = getDao(TagEntity.class);
        }
        return tagDao;
    }

    /**
     * Returns the Category table.
     */
    public Dao<Category, Integer> getCategoryDao() throws SQLException {
        // CategoryDao fetches its Dao through this getter on every operation, so after the first
        // call it gets the cached field.
        if (categoryDao == null) {
            categoryDao = getDao(Category.class);
        }
        return categoryDao;
    }

    /**
     * Returns the topic table.
     */
    public Dao<SearchTopic, Integer> getTopicDao() throws SQLException {
        if (topicDao == null) {
            topicDao = getDao(SearchTopic.class);
        }
        return topicDao;
    }


    /**
     * Returns the topic search history table.
     */
    public Dao<HistoryRecord, Integer> getSearchHistoryDao() throws SQLException {
        if (searchHistoryDao == null) {
            searchHistoryDao = getDao(HistoryRecord.class);
        }
        return searchHistoryDao;
    }

    /**
     * Returns the Item praise record table.
     */
    public Dao<PraiseRecord, Integer> getPraiseDao() throws SQLException {
        if (praiseDao == null) {
            praiseDao = getDao(PraiseRecord.class);
        }
        return praiseDao;
    }

    /**
     * Returns the response cache table.
     */
    public Dao<CacheEntity, Integer> getCacheDao() throws SQLException {
        if (cacheDao == null) {
            cacheDao = getDao(CacheEntity.class);
        }
        return cacheDao;
    }
}
