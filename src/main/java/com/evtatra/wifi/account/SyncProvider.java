package com.evtatra.wifi.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evtatra.wifi.WifiPassword;

/**
 * The part's provider (authority "<package>.wifisdk.provider"): the system creates it when the
 * host process starts, which hands the application context to WifiPassword. It serves no data.
 */
public class SyncProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        WifiPassword.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
