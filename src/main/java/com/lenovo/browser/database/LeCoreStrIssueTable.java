/*
 * Defines the str_issue table, which has key, main, expand and other text columns plus access and
 * create timestamps, indexed on key. The table is created on a fresh database, and onUpgrade
 * creates it again when the old version is 1 or lower. IF NOT EXISTS turns that repeat into a
 * no-op when the table is already there.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LeCoreStrIssueTable extends LeSQLiteTable {
    private Context context;

    public LeCoreStrIssueTable(Context context) {
        this.context = context;
    }

    private void createTable(SQLiteDatabase db) {
        // key is not unique, so several rows may share a key.
        String createStrIssueTable = "CREATE TABLE IF NOT EXISTS str_issue " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "key TEXT NOT NULL DEFAULT ''," +
                "main TEXT NOT NULL DEFAULT ''," +
                "expand TEXT NOT NULL DEFAULT ''," +
                "other TEXT NOT NULL DEFAULT ''," +
                "access_time INTEGER NOT NULL DEFAULT 0," +
                "create_time INTEGER NOT NULL DEFAULT 0);";
        db.execSQL(createStrIssueTable);

        String createUIIdxKey = "CREATE INDEX IF NOT EXISTS ui_idx_key ON str_issue (key);";
        db.execSQL(createUIIdxKey);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        // Any fromVersion at or below 1 is folded to 1. Upgrading from 0 or 1 therefore creates
        // the table, while from 2 upward the switch matches nothing.
        int oldVersion = fromVersion;
        if(!((fromVersion <= 1) ? false : true)) {
            oldVersion = 1;
        }
        switch (oldVersion) {
            case 1:
                createTable(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
