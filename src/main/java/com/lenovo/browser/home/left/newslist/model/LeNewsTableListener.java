package com.lenovo.browser.home.left.newslist.model;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.LeSqliteTable;
import com.lenovo.browser.core.sqlite.LeTableListener;

/**
 * Table callbacks do nothing, so upgrades leave the table unchanged.
 */
final class LeNewsTableListener implements LeTableListener {

	@Override
	public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion, LeSqliteTable table) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

}
