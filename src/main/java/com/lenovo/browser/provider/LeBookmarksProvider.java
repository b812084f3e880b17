/*
 * Singleton provider that exposes only the "bookmarks" table of the app database through the
 * generic SQLite CRUD in LeSqliteProvider. Queries that filter on "folder = 0" are rewritten so
 * they match rows with bookmark = 1 instead.
 */
package com.lenovo.browser.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabase;

public class LeBookmarksProvider extends LeSqliteProvider {

    /**
     * Created lazily by getInstance, with double-checked locking on the class object.
     */
    private static LeBookmarksProvider instance;
    private SQLiteDatabase database;

    private LeBookmarksProvider() {
    }

    public static LeBookmarksProvider getInstance() {
        if (instance == null) {
            synchronized (LeBookmarksProvider.class) {
                if (instance == null) {
                    instance = new LeBookmarksProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Selections on "folder = 0" are rewritten to select bookmarks instead.
     */
    @Override
    public Cursor query2(String tableName, String[] projection,
                         String selection, String[] selectionArgs, String sortOrder) {
        // Plain text substitution, so "folder = 0 AND x" becomes "bookmark = 1 AND x". The spacing
        // must match exactly, and a null selection passes through unchanged.
        selection = selection == null ? selection : selection.replace("folder = 0", "bookmark = 1");
        return super.query2(tableName, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getTableName(String tableName) {
        if (tableName != null && tableName.equals("bookmarks")) {
            return "bookmarks";
        }
        return null;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // Fetched once and then cached. If it yields null, nothing is cached and the next call
        // asks again.
        if (database == null) {
            database = AppDatabase.getWritableDatabaseWhenReady();
        }
        return database;
    }

    @Override
    public String getProviderName() {
        return "HISTORY_BOOKMARK";
    }

}
