package com.lenovo.browser.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.cyvolio.download.Downloads;
import com.cyvolio.download.XunLeiDownloadManager;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.download.facade.XLDownloadTaskController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser's download manager: requests become rows of the download provider (Downloads.Impl.CONTENT_URI), which
 * the download service runs; the rows are read, paused, resumed, restarted and removed here. Enqueue, resume and
 * restart go through XLDownloadTaskController, which sets the networks a download may use from the current one.
 */
public class DownloadManagerWrapper {
    public static final Uri CONTENT_URI = Downloads.Impl.CONTENT_URI;

    /** Error reasons, as the download list and the error messages read them. */
    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;
    public static final int ERROR_DEVICE_NOT_FOUND = 1007;
    public static final int ERROR_CANNOT_RESUME = 1008;
    public static final int ERROR_FILE_ALREADY_EXISTS = 1009;

    private static DownloadManagerWrapper sInstance;

    private final ContentResolver mResolver;
    private final XunLeiDownloadManager mManager;
    private final XLDownloadTaskController mController;

    /** The state of a download task, as a file-name dialog may carry it. */
    public enum TaskState {
    }

    private DownloadManagerWrapper(Context context) {
        mResolver = context.getContentResolver();
        mManager = new XunLeiDownloadManager(context, DownloadService.class);
        mController = XLDownloadTaskController.getInstanceFor(context, mManager);
    }

    public static synchronized DownloadManagerWrapper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManagerWrapper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Maps a failed status to its reason: the storage codes to 1006-1009, an HTTP error to itself, others to 1000.
     */
    public static int getErrorReason(int status) {
        switch (status) {
            case 198:
                return ERROR_INSUFFICIENT_SPACE;
            case 199:
                return ERROR_DEVICE_NOT_FOUND;
            case 489:
                return ERROR_CANNOT_RESUME;
            case 488:
                return ERROR_FILE_ALREADY_EXISTS;
            default:
                if (status >= 400 && status < 600) {
                    return status;
                }
                return ERROR_UNKNOWN;
        }
    }

    /**
     * Records the new name and path of a renamed download.
     */
    public static int updateFileName(long id, String fileName, String filePath) {
        ContentValues values = new ContentValues();
        values.put("title", fileName);
        values.put("_data", filePath);
        return getInstance(CoreContext.sContext).update(id, values);
    }

    private static Uri row(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    private int update(long id, ContentValues values) {
        return mResolver.update(row(id), values, null, null);
    }

    public long enqueue(DownloadRequest request) {
        XunLeiDownloadManager.Request xl = new XunLeiDownloadManager.Request(request.mUri)
                .setAllowedNetworkTypes(request.mAllowedNetworkTypes);
        if (request.mDestinationUri != null) {
            xl.setDestinationUri(request.mDestinationUri);
        }
        if (request.mTitle != null) {
            xl.setTitle(request.mTitle);
        } else if (request.mDestinationUri != null) {
            xl.setTitle(request.mDestinationUri.getLastPathSegment());
        }
        long id = mController.enqueueDownload(xl);
        ContentValues values = new ContentValues();
        values.put("mimetype", request.mMimeType);
        values.put("description", request.mDescription);
        values.put("visibility", request.mNotificationVisibility);
        values.put("is_visible_in_downloads_ui", 0);
        for (Pair<String, String> header : request.mHeaders) {
            if ("Cookie".equalsIgnoreCase(header.first)) {
                values.put("cookiedata", header.second);
            } else if ("Referer".equalsIgnoreCase(header.first)) {
                values.put("referer", header.second);
            } else if ("User-Agent".equalsIgnoreCase(header.first)) {
                values.put("useragent", header.second);
            }
        }
        update(id, values);
        return id;
    }

    /**
     * Shows the enqueued download in the download list.
     */
    public void markEnqueued(long id) {
        ContentValues values = new ContentValues();
        values.put("is_visible_in_downloads_ui", 1);
        update(id, values);
    }

    public void setNeedScan(long id, boolean needScan) {
        ContentValues values = new ContentValues();
        values.put("allow_scan", needScan ? 1 : 0);
        update(id, values);
    }

    public void updatePackageInfo(long id, String packageName, int versionCode) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("version_code", versionCode);
        update(id, values);
    }

    /**
     * Adds a file that is already complete (a saved page) to the list.
     */
    public long addCompletedDownload(String title, String description, boolean isMediaScannerScannable,
                                     String mimeType, String path, long length, boolean showNotification) {
        ContentValues values = new ContentValues();
        values.put("uri", "non-dwnldmngr-download-dont-retry2download");
        values.put("title", title);
        values.put("description", description);
        values.put("allow_scan", isMediaScannerScannable ? 1 : 0);
        values.put("mimetype", mimeType);
        values.put("_data", path);
        values.put("current_bytes", length);
        values.put("total_bytes", length);
        values.put("status", Downloads.Impl.STATUS_SUCCESS);
        values.put("visibility", showNotification ? 3 : 2);
        values.put("is_visible_in_downloads_ui", 1);
        Uri uri = mResolver.insert(CONTENT_URI, values);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    public void pauseDownloads(long[] ids) {
        ContentValues values = new ContentValues();
        values.put("control", Downloads.Impl.CONTROL_PAUSED);
        values.put("status", Downloads.Impl.STATUS_PAUSED_BY_APP);
        for (long id : ids) {
            mResolver.update(row(id), values, "status<>?", new String[]{String.valueOf(Downloads.Impl.STATUS_SUCCESS)});
        }
    }

    public void resumeDownload(long id) {
        mController.resumeTasks(id);
        mManager.startService();
    }

    public void restartDownload(long id) {
        restartDownloads(new long[]{id});
    }

    public void restartDownloads(long[] ids) {
        for (long id : ids) {
            String path = getLocalFilePath(id);
            if (path != null) {
                new File(path).delete();
            }
        }
        // The controller restarts finished downloads only; a paused one that cannot resume starts over here.
        if (mController.restartTasks(ids) == 0) {
            mManager.restartDownload(ids);
        }
        mManager.startService();
    }

    /**
     * A paused or waiting download can go on from where it is when part of its file is still there.
     */
    public boolean isResumable(long id) {
        Cursor c = mResolver.query(row(id), new String[]{"status", "_data", "current_bytes"}, null, null, null);
        if (c == null) {
            return false;
        }
        try {
            if (!c.moveToFirst()) {
                return false;
            }
            int status = c.getInt(0);
            if (Downloads.Impl.isStatusSuccess(status)) {
                return false;
            }
            String path = c.getString(1);
            long current = c.getLong(2);
            return current == 0 || (path != null && new File(path).length() == current);
        } finally {
            c.close();
        }
    }

    /**
     * As the platform's download manager does, a removed download's row is marked deleted (and hidden from the list)
     * rather than dropped: LeDownloadManager keeps the items it has read and hides them by that mark.
     */
    public void removeRecords(long... ids) {
        if (ids == null || ids.length == 0) {
            throw new IllegalArgumentException("input param 'ids' can't be null");
        }
        pauseDownloads(ids);
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("is_visible_in_downloads_ui", 0);
        for (long id : ids) {
            update(id, values);
        }
    }

    public void removeWithFiles(long... ids) {
        if (ids == null || ids.length == 0) {
            throw new IllegalArgumentException("input param 'ids' can't be null");
        }
        List<String> paths = new ArrayList<>();
        for (long id : ids) {
            String path = getLocalFilePath(id);
            if (path != null) {
                paths.add(path);
            }
        }
        removeRecords(ids);
        for (String path : paths) {
            new File(path).delete();
        }
    }

    private String getString(long id, String column) {
        Cursor c = mResolver.query(row(id), new String[]{column}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public String getUrl(long id) {
        return getString(id, "uri");
    }

    public String getMimeType(long id) {
        return getString(id, "mimetype");
    }

    public String getLocalFilePath(long id) {
        return getString(id, "_data");
    }

    public long getTotalBytes(long id) {
        String total = getString(id, "total_bytes");
        return total == null ? -1 : Long.parseLong(total);
    }

    /**
     * The bytes the running and waiting downloads still have to write.
     */
    public long getDownloadingBytes() {
        Cursor c = mResolver.query(CONTENT_URI, new String[]{"total_bytes", "current_bytes"},
                "status<200 AND total_bytes>0", null, null);
        long bytes = 0;
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    bytes += c.getLong(0) - c.getLong(1);
                }
            } finally {
                c.close();
            }
        }
        return bytes;
    }

    /**
     * One download to enqueue: its http(s) URL, where it goes, its type, headers and notification.
     */
    public static class DownloadRequest {
        private final Uri mUri;
        private Uri mDestinationUri;
        private String mTitle;
        private String mDescription;
        private String mMimeType;
        private int mAllowedNetworkTypes = -1;
        private int mNotificationVisibility = 0;
        private final List<Pair<String, String>> mHeaders = new ArrayList<>();
        /** Whether the media scanner may index the finished file. */
        public boolean needScan = true;

        public DownloadRequest(Uri uri) {
            if (uri == null) {
                throw new NullPointerException();
            }
            String scheme = uri.getScheme();
            if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
            }
            mUri = uri;
        }

        public DownloadRequest addRequestHeader(String header, String value) {
            if (header == null || header.contains(":")) {
                throw new IllegalArgumentException("bad header name: " + header);
            }
            mHeaders.add(Pair.create(header, value == null ? "" : value));
            return this;
        }

        public List<Pair<String, String>> getHeaders() {
            return mHeaders;
        }

        public DownloadRequest setAllowedNetworkTypes(int flags) {
            mAllowedNetworkTypes = flags;
            return this;
        }

        public DownloadRequest setShowRunningNotification() {
            return setNotificationVisibility(0);
        }

        public DownloadRequest setNotificationVisibility(int visibility) {
            mNotificationVisibility = visibility;
            return this;
        }

        public DownloadRequest setDescription(String description) {
            mDescription = description;
            return this;
        }

        public DownloadRequest setTitle(String title) {
            mTitle = title;
            return this;
        }

        public DownloadRequest setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        public String getMimeType() {
            return mMimeType;
        }

        public DownloadRequest setDestinationUri(Uri uri) {
            mDestinationUri = uri;
            return this;
        }

        /**
         * The file goes in the folder of that name under the app's external files.
         */
        public DownloadRequest setDestination(String dirType, String subPath) {
            File base = CoreContext.sContext.getExternalFilesDir(dirType);
            if (base == null) {
                base = new File(CoreContext.sContext.getFilesDir(), dirType);
            }
            return setDestinationUri(Uri.fromFile(new File(base, subPath)));
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
