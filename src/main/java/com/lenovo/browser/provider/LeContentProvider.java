/*
 * Abstract CRUD contract addressed by table. Each call names a table and passes ContentValues or a
 * selection with '?' arguments, and subclasses map these onto storage; getProviderName labels the
 * provider.
 */
package com.lenovo.browser.provider;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class LeContentProvider {

    public abstract long insert(String table, ContentValues values);

    public abstract Cursor query2(String table, String[] projection, String selection,
                                  String[] selectionArgs, String sortOrder);

    public abstract int delete(String table, String selection, String[] selectionArgs);

    public abstract int update(String table, ContentValues values, String selection,
                               String[] selectionArgs);

    public abstract String getProviderName();

    /**
     * By default no MIME type is given for any uri; subclasses may override this.
     */
    public String getMimeType(String uri) {
        return null;
    }

}
