/*
 * Runs the SQL for the blacklist table on the shared app database. Lookups use one statement
 * compiled when the object is built. Inserts and deletes run inside a single transaction, so a
 * failure partway through rolls back the whole batch.
 */
package com.lenovo.browser.blacklist;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import unnamed.AppDatabase;

import java.util.List;

final class LeBlackListSqlOperator {
	/**
	 * The database is fetched when the object is built, and the statement below needs it already
	 * open.
	 */
	private SQLiteDatabase database = AppDatabase.getWritableDatabaseWhenReady();
	/**
	 * Compiled once and reused, so exists rebinds it on each call and is not meant for concurrent
	 * calls.
	 */
	private SQLiteStatement queryStatement = database.compileStatement("SELECT _id FROM blacklist WHERE url=?;");

	void insertAll(List<String> list) {
		if (list != null && !list.isEmpty()) {
			// This statement is compiled per batch and closed in the finally block, even when an
			// insert throws.
			SQLiteStatement statementInsert = database.compileStatement("INSERT INTO blacklist(url) VALUES(?);");
			database.beginTransaction();

			try {
				for (int i = 0, size = list.size(); i != size; i++) {
					String url = list.get(i);
					statementInsert.clearBindings();
					statementInsert.bindString(1, url);
					statementInsert.executeInsert();
				}

				// Marked successful only after every row goes in, so an exception skips this line
				// and endTransaction rolls back.
				database.setTransactionSuccessful();
			} finally {
				statementInsert.close();
				database.endTransaction();
			}
		}
	}

	boolean exists(String url) {
		queryStatement.clearBindings();
		queryStatement.bindString(1, url);

		try {
			// simpleQueryForLong throws SQLiteDoneException when no row matches, which is turned
			// into false.
			queryStatement.simpleQueryForLong();
			return true;
		} catch (SQLiteDoneException e) {
			return false;
		}
	}

	void deleteAll(List<String> list) {
		if (list != null && !list.isEmpty()) {
			database.beginTransaction();

			try {
				// One array is reused as the bind argument for each delete.
				String[] urls = new String[1];
				for (int i = 0, size = list.size(); i != size; i++) {
					String url = list.get(i);
					urls[0] = url;
					database.delete("blacklist", "url=?", urls);
				}

				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}
}
