/*
 * Runs SQL against the blacklist table of the app's writable database. Inserts and deletes are
 * each batched in one transaction, and the existence check reuses a query statement compiled once
 * in the constructor.
 */
package com.lenovo.browser.blacklist;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import unnamed.AppDatabase;

final class BlackListDatabase {

    private SQLiteDatabase database;
    // 查询
    private SQLiteStatement queryStatement;

    BlackListDatabase() {
        database = AppDatabase.getWritableDatabaseWhenReady();
        queryStatement = database.compileStatement("SELECT _id FROM blacklist WHERE url=?;");
    }

    void insertUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // The insert statement is compiled on each call and closed in finally. The transaction
        // commits only if every insert ran; if an exception escapes, endTransaction rolls back the
        // whole batch.
        final SQLiteStatement stmt = database.compileStatement("INSERT INTO blacklist(url) VALUES(?);");
        database.beginTransaction();
        try {
            for (int i = 0, n = urls.size(); i != n; ++i) {
                // The same statement is reused for each row, so the previous binding is cleared
                // first.
                stmt.clearBindings();
                stmt.bindString(1, urls.get(i));
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }
    }

    /**
     * simpleQueryForLong throws SQLiteDoneException when no row matches, which maps to false. Any
     * matching row, including duplicates, gives true.
     */
    boolean exists(String url) {
        queryStatement.clearBindings();
        queryStatement.bindString(1, url);
        try {
            queryStatement.simpleQueryForLong();
            return true;
        } catch (SQLiteDoneException e) {
            return false;
        }
    }

    void deleteUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            // One argument array is reused for every row. Each delete removes all rows with that
            // exact url, so duplicate inserts are removed together.
            final String[] whereArgs = new String[1];
            for (int i = 0, n = urls.size(); i != n; ++i) {
                whereArgs[0] = urls.get(i);
                database.delete("blacklist", "url=?", whereArgs);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
