/*
 * Creates the history table with three indexes: on visits with date, on date alone, and on url.
 * This happens only when the database is first created; upgrades and downgrades change nothing
 * here.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LeBrowserHistoryTable extends LeSQLiteTable {
    private Context context;

    public LeBrowserHistoryTable(Context context) {
        this.context = context;
    }

    private void createTable(SQLiteDatabase db) {
        // title and url default to empty strings and the counters and times to 0, so a row can be
        // inserted with only a url.
        db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,title TEXT NOT NULL DEFAULT '',url TEXT NOT NULL DEFAULT '',visits INTEGER NOT NULL DEFAULT 0,date INTEGER NOT NULL DEFAULT 0,create_time INTEGER NOT NULL DEFAULT 0);");
        db.execSQL("CREATE INDEX IF NOT EXISTS ht_idx_visits_date ON history (visits,date);");
        db.execSQL("CREATE INDEX IF NOT EXISTS ht_idx_date ON history (date);");
        db.execSQL("CREATE INDEX IF NOT EXISTS ht_idx_url ON history (url);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
