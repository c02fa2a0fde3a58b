/*
 * Opens duf_cache.db and creates its two tables on first use. key and pkgName are primary keys, so
 * each request key and each package has at most one row.
 */
package com.daldato.common.dufamily.core.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the ad replies by request key (cache) and the clicked app cards by package (tbvc).
 */
public class ToolboxCacheSQLite extends SQLiteOpenHelper {
    private static final String DB_NAME = "duf_cache.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored in
     * the file.
     */
    private static final int DB_VERSION = 1;

    public ToolboxCacheSQLite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cache(key TEXT PRIMARY KEY, data TEXT, ts INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbvc(pkgName TEXT PRIMARY KEY, ctime INTEGER, cdata TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
