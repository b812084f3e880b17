package com.android.providers.downloads;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the AOSP download provider's service: each start runs every row of the provider that is pending or
 * waiting (status 190, 194, 195) and not paused (control 0). A row is fetched over HTTP into its _data file (or a file
 * named after its title or URL in the hint folder, else in the app's files), resuming from current_bytes when the
 * server honours a Range, with the row's cookie, referer and user agent. The row's status becomes 192 while running, 200 when done, 193 when paused by control=1,
 * 195 when there is no network, 194 after an I/O failure (numfailed counts them), or the HTTP error code.
 */
public abstract class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    private static Class<? extends DownloadService> sServiceClass;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<Long> mActive = new ArrayList<>();
    private DownloadReceiver mReceiver;

    public abstract Class<? extends DownloadReceiver> getDownloadReceiver();

    static Class<? extends DownloadService> getServiceClass() {
        return sServiceClass;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sServiceClass = getClass();
        try {
            mReceiver = getDownloadReceiver().newInstance();
            registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (InstantiationException | IllegalAccessException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Uri uri = DownloadProvider.getContentUri(this);
        if (uri != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runPending(uri);
                }
            });
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void runPending(Uri uri) {
        List<Long> ids = new ArrayList<>();
        Cursor c = getContentResolver().query(uri, new String[]{"_id"},
                "control=0 AND (status=190 OR status=194 OR status=195)", null, "_id");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        for (long id : ids) {
            synchronized (mActive) {
                if (mActive.contains(id)) {
                    continue;
                }
                mActive.add(id);
            }
            try {
                download(Uri.withAppendedPath(uri, String.valueOf(id)));
            } finally {
                synchronized (mActive) {
                    mActive.remove(id);
                }
            }
        }
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void setStatus(Uri row, int status, ContentValues values) {
        values.put("status", status);
        values.put("lastmod", System.currentTimeMillis());
        getContentResolver().update(row, values, null, null);
    }

    private File targetFile(Cursor c) {
        String data = c.getString(c.getColumnIndexOrThrow("_data"));
        if (!TextUtils.isEmpty(data)) {
            return new File(data);
        }
        String title = c.getString(c.getColumnIndexOrThrow("title"));
        String url = c.getString(c.getColumnIndexOrThrow("uri"));
        if (TextUtils.isEmpty(title)) {
            title = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(title)) {
            title = "downloadfile";
        }
        String hint = c.getString(c.getColumnIndexOrThrow("hint"));
        File dir = TextUtils.isEmpty(hint) ? new File(getFilesDir(), "downloads")
                : new File(hint.startsWith("file:") ? Uri.parse(hint).getPath() : hint);
        return new File(dir, title);
    }

    private void download(Uri row) {
        String url;
        File file;
        long current;
        int failed;
        String[][] headers;
        Cursor c = getContentResolver().query(row, null, null, null, null);
        if (c == null) {
            return;
        }
        try {
            if (!c.moveToFirst()) {
                return;
            }
            url = c.getString(c.getColumnIndexOrThrow("uri"));
            file = targetFile(c);
            current = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
            failed = c.getInt(c.getColumnIndexOrThrow("numfailed"));
            headers = new String[][]{{"Cookie", c.getString(c.getColumnIndexOrThrow("cookiedata"))},
                    {"Referer", c.getString(c.getColumnIndexOrThrow("referer"))},
                    {"User-Agent", c.getString(c.getColumnIndexOrThrow("useragent"))}};
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        if (!isConnected()) {
            setStatus(row, 195, values);
            return;
        }
        values.put("_data", file.getAbsolutePath());
        setStatus(row, 192, values);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            for (String[] header : headers) {
                if (!TextUtils.isEmpty(header[1])) {
                    conn.setRequestProperty(header[0], header[1]);
                }
            }
            if (current > 0 && file.length() == current) {
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            } else {
                current = 0;
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                setStatus(row, code, new ContentValues());
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                current = 0;
            }
            long length = conn.getContentLengthLong();
            values = new ContentValues();
            values.put("total_bytes", length < 0 ? -1 : current + length);
            values.put("mimetype", conn.getContentType());
            setStatus(row, 192, values);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (isPaused(row)) {
                        values = new ContentValues();
                        values.put("current_bytes", current);
                        setStatus(row, 193, values);
                        return;
                    }
                    values = new ContentValues();
                    values.put("current_bytes", current);
                    getContentResolver().update(row, values, null, null);
                }
            }
            values = new ContentValues();
            values.put("current_bytes", current);
            values.put("total_bytes", current);
            setStatus(row, 200, values);
        } catch (IOException e) {
            Log.w(TAG, "download " + url + ": " + e);
            values = new ContentValues();
            values.put("numfailed", failed + 1);
            values.put("current_bytes", file.length());
            setStatus(row, isConnected() ? 194 : 195, values);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private boolean isPaused(Uri row) {
        Cursor c = getContentResolver().query(row, new String[]{"control"}, null, null, null);
        if (c == null) {
            return true;
        }
        try {
            return !c.moveToFirst() || c.getInt(0) != 0;
        } finally {
            c.close();
        }
    }
}
