/*
 * Defines the adblock table schema and creates it on a fresh database or on upgrade from a version
 * below 21. Creation uses IF NOT EXISTS, so running it where the table already exists changes
 * nothing.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

public class LeAdBlockTable extends LeSQLiteTable {
    private Context context;

    public LeAdBlockTable(Context context) {
        this.context = context;
    }

    private void createTable(SQLiteDatabase db) {
        createAdBlockTable(db);
    }

    private void createAdBlockTable(SQLiteDatabase db) {
        Logger.debug("kmw createAdBlocks");
        // host and code default to empty strings, and template may be null. host has no unique
        // constraint, so one row per host relies on the upsert in LeAdBlockSqlOperator.
        db.execSQL("CREATE TABLE IF NOT EXISTS adblock (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,host TEXT NOT NULL DEFAULT '',template TEXT,code TEXT NOT NULL DEFAULT '');");
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 21) {
            createTable(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
