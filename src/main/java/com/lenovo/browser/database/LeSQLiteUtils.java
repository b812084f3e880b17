/*
 * Static helpers for the database layer: toggling or adding URL parts, dropping null entries from
 * ContentValues, and checking whether a table exists.
 */
package com.lenovo.browser.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LeSQLiteUtils {

    private LeSQLiteUtils() {
    }

    /**
     * Toggles one trailing slash: "a.com/" becomes "a.com", and "a.com" becomes "a.com/";
     * "a.com//" loses only one slash.
     */
    public static String alternateUrl(String url) {
        if (url == null) {
            return null;
        }
        int length = url.length();
        if (url.endsWith("/")) {
            return url.substring(0, length - 1);
        }
        return url + "/";
    }

    public static void removeNullValues(ContentValues values) {
        // Keys are collected first and removed afterwards, so the value set is not changed while
        // it is being iterated.
        List<String> needRemoved = new ArrayList<String>();
        for (Map.Entry<String, Object> set : values.valueSet()) {
            if (set.getValue() == null) {
                needRemoved.add(set.getKey());
            }
        }

        int count = needRemoved.size();
        for (int i = 0; i < count; i++) {
            values.remove(needRemoved.get(i));
        }
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean result = false;
        String sql = "select name from sqlite_master where type='table' and name=?;";
        // The table name is bound as a ? parameter instead of being pasted into the SQL.
        String[] selectionArgs = new String[]{tableName};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            // Any matching row in sqlite_master means a table of that name exists; the cursor is
            // closed before returning.
            result = cursor.getCount() > 0;
            cursor.close();
        }
        return result;
    }

    public static String normalizeUrl(String url) {
        return (url == null || url.contains("://")) ? url : "http://" + url;
    }
}
