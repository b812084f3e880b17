/*
 * A table listener for the news table whose create and upgrade callbacks are all empty, so they
 * add no work when the table is created or upgraded.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableListener;

final class LeNewsTableListener implements TableListener {

	@Override
	public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable table) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

}
