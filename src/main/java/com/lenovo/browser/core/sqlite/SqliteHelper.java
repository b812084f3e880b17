package com.lenovo.browser.core.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens a EntityDatabase's file: creates its tables, and lets each table upgrade itself. */
class SqliteHelper extends SQLiteOpenHelper {

	private final EntityDatabase database;

	SqliteHelper(Context context, EntityDatabase database) {
		super(context, database.getName(), null, database.getVersion());
		this.database = database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (SqliteTable table : database.getTables()) {
			db.execSQL(table.createSql());
			if (table.listener != null) {
				table.listener.onCreate(db);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (SqliteTable table : database.getTables()) {
			if (table.listener != null) {
				table.listener.onUpgrade(db, oldVersion, newVersion);
				table.listener.onUpgradeTable(db, oldVersion, newVersion, table);
			}
			db.execSQL(table.createSql());
		}
	}
}
