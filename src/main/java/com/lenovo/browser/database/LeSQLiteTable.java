/*
 * The contract each table class implements so that an open helper can create, upgrade or downgrade
 * that table's schema, given the database and the from and to version numbers.
 */
package com.lenovo.browser.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class LeSQLiteTable {

    protected abstract void onCreate(SQLiteDatabase db);

    protected abstract void onUpgrade(SQLiteDatabase db, int from_version, int to_version);

    protected abstract void onDowngrade(SQLiteDatabase db, int from_version, int to_version);

}
