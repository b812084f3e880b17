package com.lenovo.browser.core.sqlite;

import android.database.sqlite.SQLiteDatabase;

/** What a table is told as its database is made or upgraded; a table overrides what it needs. */
public interface TableListener {

	/** The table has just been created. */
	default void onCreate(SQLiteDatabase db) {
	}

	/** The database's version went up (called for each table before onUpgradeTable). */
	default void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The table's part of an upgrade; the table is created again afterwards if it was dropped. */
	default void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable table) {
	}

	/** A folder whose files belong to the table's rows, or null. */
	default String getDirPath() {
		return null;
	}
}
