package com.android.providers.downloads;

import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the AOSP download provider base (com.android.providers.downloads), which no registry serves: a small
 * working provider of download rows. One table, "downloads", at content://AUTHORITY/my_downloads[/id], with the AOSP
 * columns its users read and write. The authority is the one the subclass is declared under.
 */
public class DownloadProvider extends ContentProvider {
    public static final String TABLE = "downloads";
    public static final String PATH = "my_downloads";

    private static Class<? extends DownloadProvider> sProviderClass = DownloadProvider.class;
    private static String sAuthority;

    private SQLiteOpenHelper mHelper;

    /**
     * Names the provider class the download service works with.
     */
    public static void init(Context context, Class<? extends DownloadProvider> providerClass) {
        sProviderClass = providerClass;
    }

    /**
     * The table's URI, once the provider has been created in this process; null before.
     */
    public static Uri getContentUri() {
        return sAuthority == null ? null : Uri.parse("content://" + sAuthority + "/" + PATH);
    }

    /**
     * The table's URI; in a process where the provider does not run (a service in its own process), the authority
     * the provider class named by init is declared under.
     */
    public static Uri getContentUri(Context context) {
        if (sAuthority == null) {
            try {
                ProviderInfo info = context.getPackageManager().getProviderInfo(
                        new ComponentName(context, sProviderClass), 0);
                sAuthority = info.authority.split(";")[0];
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return getContentUri();
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info != null && info.authority != null) {
            sAuthority = info.authority.split(";")[0];
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, hint TEXT,"
                        + " _data TEXT, mimetype TEXT, title TEXT, description TEXT, cookiedata TEXT, referer TEXT,"
                        + " useragent TEXT, status INTEGER DEFAULT 190, control INTEGER DEFAULT 0,"
                        + " numfailed INTEGER DEFAULT 0, current_bytes INTEGER DEFAULT 0,"
                        + " total_bytes INTEGER DEFAULT -1, allowed_network_types INTEGER DEFAULT -1,"
                        + " allow_auto_resume INTEGER DEFAULT 0, etag TEXT, lastmod INTEGER, deleted INTEGER DEFAULT 0,"
                        + " visibility INTEGER DEFAULT 0, is_visible_in_downloads_ui INTEGER DEFAULT 1,"
                        + " scanned INTEGER DEFAULT 0, allow_scan INTEGER DEFAULT 1, package_name TEXT,"
                        + " version_code INTEGER DEFAULT 0, created INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/download"
                : "vnd.android.cursor.item/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        if (!values.containsKey("created")) {
            values.put("created", System.currentTimeMillis());
        }
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        startServiceIfPending(values);
        return ContentUris.withAppendedId(getContentUri(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        if (count > 0) {
            startServiceIfPending(values);
        }
        return count;
    }

    /**
     * Rows set pending (status 190) are run by the download service, once one has been created.
     */
    private void startServiceIfPending(ContentValues values) {
        Integer status = values.getAsInteger("status");
        Class<? extends DownloadService> service = DownloadService.getServiceClass();
        if (status != null && status == 190 && service != null) {
            getContext().startService(new Intent(getContext(), service));
        }
    }
}
