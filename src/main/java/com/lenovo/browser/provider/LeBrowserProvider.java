package com.lenovo.browser.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import unnamed.AppInitializer;

/**
 * The browser's content provider. Android creates it before the application starts, so it hands
 * its context to the databases (LeSQLiteBridger, ContextProvider) and starts building them. A uri
 * content://AUTHORITY/PROVIDER_NAME/TABLE goes to the LeContentProvider of that name.
 */
public class LeBrowserProvider extends ContentProvider {

    private static LeBrowserProvider sInstance;

    private LeContentProvider[] mProviders;

    public static LeBrowserProvider getInstance() {
        return sInstance;
    }

    @Override
    public boolean onCreate() {
        sInstance = this;
        mProviders = new LeContentProvider[]{
                LeBookmarksProvider.getInstance(), LeSearchRecordProvider.getInstance()};
        AppInitializer.getInstance().init(getContext());
        return true;
    }

    private LeContentProvider findProvider(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 2) {
            for (LeContentProvider provider : mProviders) {
                if (provider.getProviderName().equals(segments.get(0))) {
                    return provider;
                }
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        LeContentProvider provider = findProvider(uri);
        return provider == null ? null
                : provider.query2(uri.getLastPathSegment(), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        LeContentProvider provider = findProvider(uri);
        return provider == null ? null : provider.getMimeType(uri.toString());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LeContentProvider provider = findProvider(uri);
        if (provider == null) {
            return null;
        }
        long id = provider.insert(uri.getLastPathSegment(), values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LeContentProvider provider = findProvider(uri);
        return provider == null ? 0 : Math.max(0, provider.delete(uri.getLastPathSegment(), selection, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LeContentProvider provider = findProvider(uri);
        return provider == null ? 0
                : Math.max(0, provider.update(uri.getLastPathSegment(), values, selection, selectionArgs));
    }
}
