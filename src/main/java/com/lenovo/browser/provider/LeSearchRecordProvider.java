/*
 * Singleton provider for the "search_record" table that keeps one row per search text. Insert
 * first looks up an existing row by its "search" column and updates it in place; otherwise it
 * falls through to a normal insert. All other CRUD comes from LeSqliteProvider.
 */
package com.lenovo.browser.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabase;

public class LeSearchRecordProvider extends LeSqliteProvider {

    private static LeSearchRecordProvider instance;
    private SQLiteDatabase database;

    private LeSearchRecordProvider() {
    }

    public static LeSearchRecordProvider getInstance() {
        if (instance == null) {
            synchronized (LeSearchRecordProvider.class) {
                if (instance == null) {
                    instance = new LeSearchRecordProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the _id of the first row whose search column equals the given text. It returns -1
     * when nothing matches or the cursor is null, and a non-null cursor is closed before
     * returning.
     */
    private long findRecordId(String search) {
        String[] columns = {"_id"};
        String[] args = {search};
        long id = -1;
        Cursor cursor = getDatabase().query("search_record", columns, "search=?", args, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    // Updates the existing record for the same search text, otherwise inserts a new one
    @Override
    public long insert(String table, ContentValues values) {
        if (values == null) {
            return -1;
        }
        String search = values.getAsString("search");
        long id = findRecordId(search);
        // On a match, the row is updated with all the given values and the found id is returned,
        // whatever row count the update reports.
        if (id >= 0) {
            super.update(table, values, "search=?", new String[]{search});
            return id;
        }
        return super.insert(table, values);
    }

    @Override
    public String getTableName(String tableName) {
        if (tableName != null && tableName.equals("search_record")) {
            return "search_record";
        }
        return null;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = AppDatabase.getWritableDatabaseWhenReady();
        }
        return database;
    }

    @Override
    public String getProviderName() {
        return "SEARCH";
    }

}
