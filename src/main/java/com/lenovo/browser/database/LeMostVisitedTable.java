/*
 * Defines the most_visited table and keeps its schema current through the LeSQLiteTable callbacks.
 * onCreate builds the full current schema, and onUpgrade brings older databases up to it. The
 * Context passed to the constructor is stored but never read here.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LeMostVisitedTable extends LeSQLiteTable {

    private Context mContext = null;

    public LeMostVisitedTable(Context context) {
        mContext = context;
    }

    /**
     * The table name, column name and type are pasted into the SQL unquoted, so they must be a
     * valid identifier and column definition.
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String type) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type);
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS most_visited (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append("title TEXT NOT NULL DEFAULT '',")
                .append("origin_url TEXT NOT NULL UNIQUE DEFAULT '',")
                .append("url TEXT,")
                .append("icon_url TEXT,")
                .append("icon_name TEXT,")
                .append("visited INTEGER NOT NULL DEFAULT 0,")
                .append("from_loc INTEGER NOT NULL DEFAULT 0,")
                .append("create_time INTEGER NOT NULL DEFAULT 0")
                .append(");");

        db.execSQL(sql.toString());

    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For any old version below 22, the complete current schema is created, and it already
        // includes create_time. So the case-23 branch below adds that column only when the old
        // version is exactly 22, and never adds it twice.
        if (oldVersion < 22) {
            createTable(db);
        }
        switch (newVersion) {
            case 23:
                if (oldVersion == 22) {
                    // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is
                    // given; the default 0 fills existing rows.
                    addColumn(db, "most_visited", "create_time", "INTEGER NOT NULL DEFAULT 0");
                }
                break;
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
