/*
 * Creates a blacklist table of unique urls with an index on url, both on a fresh database and on
 * upgrade from version 35 or earlier.
 */
package com.lenovo.browser.database;

import android.database.sqlite.SQLiteDatabase;

public class LeBlackListTable extends LeSQLiteTable {
    private void createTable(SQLiteDatabase db) {
        // ON CONFLICT IGNORE makes inserting an existing url a silent no-op rather than an error.
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, url TEXT NOT NULL UNIQUE ON CONFLICT IGNORE);");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_on_url ON blacklist (url);");
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 35) {
            createTable(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
