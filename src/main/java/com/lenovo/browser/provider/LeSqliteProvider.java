/*
 * Base for providers backed by an SQLiteDatabase. Subclasses supply the database and a mapping
 * from the requested table name to a real one. The four CRUD methods here forward to
 * SQLiteDatabase only when both are non-null, so a request for an unmapped table returns a failure
 * value without touching the database.
 */
package com.lenovo.browser.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class LeSqliteProvider extends LeContentProvider {

    /**
     * Returns the real table to use for the requested name, or null to reject the request.
     */
    public abstract String getTableName(String tableName);

    public abstract SQLiteDatabase getDatabase();

    @Override
    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        // A result of -1 means no database, an unknown table or null values; otherwise it is the
        // affected row count.
        int ret = -1;
        SQLiteDatabase database = getDatabase();
        if (database != null) {
            String tableName = getTableName(table);
            if (tableName != null && values != null) {
                ret = database.update(tableName, values, selection, selectionArgs);
            }
        }
        return ret;
    }

    @Override
    public int delete(String table, String selection, String[] selectionArgs) {
        int ret = -1;
        SQLiteDatabase database = getDatabase();
        if (database != null) {
            String tableName = getTableName(table);
            if (tableName != null) {
                ret = database.delete(tableName, selection, selectionArgs);
            }
        }
        return ret;
    }

    @Override
    public long insert(String table, ContentValues values) {
        // A result of -2 marks a request that never reached the database. This keeps it distinct
        // from the -1 that SQLiteDatabase.insert returns on its own failure.
        long ret = -2;
        SQLiteDatabase database = getDatabase();
        if (database != null) {
            String tableName = getTableName(table);
            if (tableName != null && values != null) {
                ret = database.insert(tableName, null, values);
            }
        }
        return ret;
    }

    @Override
    public Cursor query2(String table, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {
        // Null means no database or an unmapped table; the caller owns a non-null cursor and must
        // close it.
        Cursor ret = null;
        SQLiteDatabase database = getDatabase();
        if (database != null) {
            String tableName = getTableName(table);
            if (tableName != null) {
                ret = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
            }
        }
        return ret;
    }

}
