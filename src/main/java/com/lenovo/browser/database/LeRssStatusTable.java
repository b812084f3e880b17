/*
 * Defines the rss_status table, which records a flags text plus issue, create and access times per
 * item pk within a channel. The table and its index are created in onCreate; upgrade and downgrade
 * do nothing.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LeRssStatusTable extends LeSQLiteTable {

    private Context mContext = null;

    public LeRssStatusTable(Context context) {
        mContext = context;
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS rss_status (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append("channel_pk TEXT NOT NULL DEFAULT '',")
                .append("pk TEXT NOT NULL DEFAULT '',")
                .append("flags TEXT NOT NULL DEFAULT '',")
                .append("issue_time INTEGER NOT NULL DEFAULT 0,")
                .append("create_time INTEGER NOT NULL DEFAULT 0,")
                .append("access_time INTEGER NOT NULL DEFAULT 0")
                .append(");");
        db.execSQL(sql.toString());
        // Because pk comes first in this composite index, SQLite can use it for lookups by pk
        // alone or by pk together with channel_pk.
        db.execSQL("CREATE INDEX IF NOT EXISTS rs_idx_pk_channel_pk ON rss_status (pk,channel_pk);");
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
