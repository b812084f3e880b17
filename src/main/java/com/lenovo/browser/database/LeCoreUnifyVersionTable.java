/*
 * Defines the unify_version table, which holds old and new version strings for each key plus
 * access and create timestamps; key is unique and indexed. On creation it also seeds one row keyed
 * unify_version, so readers find an entry from the start. Upgrade and downgrade change nothing.
 */
package com.lenovo.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LeCoreUnifyVersionTable extends LeSQLiteTable {
    private Context context;

    public LeCoreUnifyVersionTable(Context context) {
        this.context = context;
    }

    private void createTable(SQLiteDatabase db) {
        // Both version columns are TEXT and default to the string '0', not to an integer.
        String createStrIssueTable = "CREATE TABLE IF NOT EXISTS unify_version " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "key TEXT NOT NULL UNIQUE DEFAULT ''," +
                "old_version TEXT NOT NULL DEFAULT '0'," +
                "new_version TEXT NOT NULL DEFAULT '0'," +
                "access_time INTEGER NOT NULL DEFAULT 0," +
                "create_time INTEGER NOT NULL DEFAULT 0);";
        db.execSQL(createStrIssueTable);

        String createUnifyVerIdxKey = "CREATE INDEX IF NOT EXISTS uv_idx_key ON unify_version (key);";
        db.execSQL(createUnifyVerIdxKey);
    }

    /*数据库创建时就向版本表添加一条默认数据*/
    private void insertDefaultVersion(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // The same timestamp goes into both create_time and access_time.
        long currentTime = System.currentTimeMillis();

        values.put("key", "unify_version");
        values.put("old_version", "0");
        // This stores the literal text NULL, not an SQL null, which the NOT NULL column would
        // reject.
        values.put("new_version", "NULL");
        values.put("create_time", currentTime);
        values.put("access_time", currentTime);
        // Because key is UNIQUE, the seed can exist only once; insert returns -1 rather than
        // throwing if a row with this key is already present.
        db.insert("unify_version", null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
        insertDefaultVersion(db);
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The only case is 0 and it does nothing, so every upgrade keeps the table as it is.
        switch(oldVersion) {
            case 0:
                break;
        }
    }
}
