/*
 * Creates and upgrades the SQLite file that holds DufStatsCore's queued report rows, in a single
 * table keyed by an autoincrementing _id.
 */
package com.daldato.common.dufamily.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.daldato.common.dufamily.core.AdDataManager;

class DufStatsDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "duf_ts.db";

    /**
     * onUpgrade handles only the move from version 1 to 2, by adding the stype column.
     */
    private static final int DB_VERSION = 2;

    public interface RecordColumns extends BaseColumns {

        static final String TABLE_NAME = "duf_srecord";

        static final String COL_ID = "_id";
        static final String COL_CHILD = "child";
        static final String COL_TS = "ts";
        static final String COL_LS = "ls";
        static final String COL_CONTENT = "content";
        static final String COL_STYPE = "stype";

    }

    public DufStatsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ts holds epoch milliseconds used in upload's range queries, and content holds the Base64
        // bytes written by save.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RecordColumns.TABLE_NAME + "("
                + RecordColumns.COL_ID + " INTEGER primary key autoincrement,"
                + RecordColumns.COL_TS + " INTEGER," + RecordColumns.COL_LS + " TEXT,"
                + RecordColumns.COL_CHILD + " TEXT," + RecordColumns.COL_STYPE + " TEXT,"
                + RecordColumns.COL_CONTENT + " BLOB);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows present at upgrade get PROJECT_TOOLBOX as their stype. A later insert that puts a
        // null stype still stores NULL, not this default. Any other pair of versions leaves the
        // schema unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            String sql = "ALTER TABLE " + RecordColumns.TABLE_NAME + " ADD COLUMN "
                    + RecordColumns.COL_STYPE + " TEXT " + " DEFAULT '"
                    + AdDataManager.PROJECT_TOOLBOX + "'";
            db.execSQL(sql);
        }
    }
}
