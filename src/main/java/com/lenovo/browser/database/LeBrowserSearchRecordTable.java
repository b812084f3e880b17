/*
 * Defines the search_record table, which keeps one row per distinct search string with a url, a
 * visit count and two integer timestamps. It is indexed for lookup by search text and for ordering
 * by visits and then date. onCreate builds the table and its indexes, and an upgrade from version
 * 1 drops and rebuilds it, which discards the existing rows.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

public class LeBrowserSearchRecordTable extends LeSQLiteTable {
    private Context context;

    public LeBrowserSearchRecordTable(Context context) {
        this.context = context;
    }

    /**
     * The drop must come first because createTable uses IF NOT EXISTS; without the drop, an
     * old-schema table would be kept unchanged.
     */
    private void recreateTables(SQLiteDatabase db) {
        dropTable(db);
        createTable(db);
    }

    private void dropTable(SQLiteDatabase db) {
        // A failed drop is only logged, so createTable still runs afterwards.
        try {
            db.execSQL("DROP TABLE IF EXISTS search_record;");
        }
        catch(Exception e) {
            Logger.error(e);
        }
    }

    private void createTable(SQLiteDatabase db) {
        // search is UNIQUE, so a second row with the same search text breaks the constraint; every
        // column has a default, so an insert may leave any of them out.
        String createSearchTable = "CREATE TABLE IF NOT EXISTS search_record " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "search TEXT NOT NULL UNIQUE DEFAULT ''," +
                "date INTEGER NOT NULL DEFAULT 0," +
                "url TEXT NOT NULL DEFAULT ''," +
                "visits INTEGER NOT NULL DEFAULT 0," +
                "created INTEGER NOT NULL DEFAULT 0);";
        db.execSQL(createSearchTable);

        String createVisitsDateIndex = "CREATE INDEX IF NOT EXISTS idx_sr_visits_date ON " +
                "search_record (visits,date);";
        db.execSQL(createVisitsDateIndex);

        String createSearchIndex = "CREATE INDEX IF NOT EXISTS idx_sr_search ON " +
                "search_record (search);";
        db.execSQL(createSearchIndex);
    }

    @Override
    protected void onDowngrade(
            SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 is handled, so upgrades from any other version leave the table as it is.
        switch (oldVersion) {
            case 1:
                recreateTables(db);
        }
    }
}
