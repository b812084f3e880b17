/*
 * Creates RSS item tables, one per key, all with the same schema. Each table is named "rss_item_"
 * plus the key, and getTableName and stripTablePrefix convert between key and table name. onCreate
 * makes only the table for key "1". Upgrade and downgrade change nothing.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LeRssItemTable extends LeSQLiteTable {

    private Context mContext = null;

    public LeRssItemTable(Context context) {
        mContext = context;
    }

    /**
     * For example, key "1" gives "rss_item_1", and stripTablePrefix("rss_item_1") gives back "1".
     */
    public static String getTableName(String key) {
        return "rss_item_" + key;
    }

    /**
     * Static, so any caller can create a table for a new key; IF NOT EXISTS makes repeated calls
     * harmless.
     */
    public static void createTable(SQLiteDatabase db, String tableName) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append("pk TEXT NOT NULL DEFAULT '',")
                .append("title TEXT NOT NULL DEFAULT '',")
                .append("url TEXT NOT NULL DEFAULT '',")
                .append("next_url TEXT NOT NULL DEFAULT '',")
                .append("issue_time TEXT NOT NULL DEFAULT '',")
                .append("category TEXT NOT NULL DEFAULT '',")
                .append("author TEXT NOT NULL DEFAULT '',")
                .append("pic TEXT NOT NULL DEFAULT '',")
                .append("flags INTEGER NOT NULL DEFAULT 0,")
                .append("create_time INTEGER NOT NULL DEFAULT 0,")
                .append("access_time INTEGER NOT NULL DEFAULT 0")
                .append(");");
        db.execSQL(sql.toString());
        // Index names are built from the table name, for example idx_rss_item_1_pk, so each
        // per-key table gets its own uniquely named indexes.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + tableName + "_pk ON " + tableName + " (pk);");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + tableName + "_issue_time ON " + tableName + " (issue_time);");
    }

    public static String stripTablePrefix(String tableName) {
        final String PREFIX = "rss_item_";
        // A null argument is returned as null, and a name without the prefix is returned
        // unchanged.
        if (tableName != null && tableName.startsWith(PREFIX)) {
            return tableName.substring(PREFIX.length());
        }
        return tableName;
    }

    private void createDefaultTable(SQLiteDatabase db) {
        // Only the key-"1" table exists after creation; tables for other keys exist only once
        // createTable is called with their names.
        createTable(db, getTableName("1"));
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createDefaultTable(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
