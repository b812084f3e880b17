/*
 * Defines the url_issue table, which maps a non-unique text key to a link and a value along with
 * access and create timestamps, indexed on key. The table is built only in onCreate; upgrade and
 * downgrade leave it unchanged.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LeCoreUrlPublishTable extends LeSQLiteTable {
    private Context context;

    public LeCoreUrlPublishTable(Context context) {
        this.context = context;
    }

    private void createTable(SQLiteDatabase db) {
        // Every column has a default, so an insert that names only some fields still satisfies NOT
        // NULL.
        String createUrlIssueTable = "CREATE TABLE IF NOT EXISTS url_issue " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "key TEXT NOT NULL DEFAULT ''," +
                "link TEXT NOT NULL DEFAULT ''," +
                "value TEXT NOT NULL DEFAULT ''," +
                "access_time INTEGER NOT NULL DEFAULT 0," +
                "create_time INTEGER NOT NULL DEFAULT 0);";
        db.execSQL(createUrlIssueTable);

        String createUrlIssueIndex = "CREATE INDEX IF NOT EXISTS ui_idx_key ON url_issue (key);";
        db.execSQL(createUrlIssueIndex);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case does any work, so upgrades from any version keep the existing rows.
        switch(oldVersion) {
            case 0:
                break;
        }
    }
}
