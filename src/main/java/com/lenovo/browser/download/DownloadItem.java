package com.lenovo.browser.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;

import com.lenovo.browser.R;
import com.lenovo.browser.download.facade.FileTypeManager;

import java.io.File;

import unnamed.FileUtils;

/**
 * One row of the download provider as the download list shows it.
 */
public class DownloadItem {
    public long id;
    public int status;
    public int visibility;
    public boolean hidden;
    public String uri;
    public String url;
    public String title;
    public String fileName;
    public String mimeType;
    /** file:// URI of the downloaded file. */
    public String localUri;
    /** content:// URI of the file that other apps may read (FileProvider), or null. */
    public String contentUri;
    /** Where the download came from, passed to viewers as the originating URI. */
    public String sourceUri;
    public long totalBytes;
    public long currentBytes;
    /** Bytes a second, measured between two loads. */
    public long speed;
    public long createTime;
    public String packageName;
    public int versionCode;
    public Drawable icon;
    public boolean selected;

    private String filePath;
    private long sampleBytes;
    private long sampleTime;

    public String getFilePath() {
        return filePath;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getIconResId() {
        int res = FileTypeManager.getInstance().getIconResId(fileName == null ? "" : fileName.toLowerCase());
        if (res == -1 && mimeType != null) {
            res = FileTypeManager.getInstance().getIconForMime(mimeType);
        }
        return res == -1 ? R.drawable.download_others : res;
    }

    /**
     * Reads items from a cursor over the provider's rows.
     */
    public static class Loader {
        private final ContentResolver mResolver;
        private final Cursor mCursor;

        public Loader(ContentResolver resolver, Cursor cursor) {
            mResolver = resolver;
            mCursor = cursor;
        }

        private String getString(String column) {
            int index = mCursor.getColumnIndex(column);
            return index < 0 ? null : mCursor.getString(index);
        }

        private long getLong(String column) {
            int index = mCursor.getColumnIndex(column);
            return index < 0 ? 0 : mCursor.getLong(index);
        }

        public DownloadItem create(Context context) {
            DownloadItem item = new DownloadItem();
            update(item);
            return item;
        }

        /**
         * Refreshes the item from the cursor's current row; the speed comes from the bytes written since the last
         * refresh.
         */
        public void update(DownloadItem item) {
            item.id = getLong("_id");
            item.status = (int) getLong("status");
            item.visibility = (int) getLong("visibility");
            item.hidden = getLong("is_visible_in_downloads_ui") == 0;
            item.uri = getString("uri");
            item.url = item.uri;
            item.sourceUri = item.uri;
            item.mimeType = getString("mimetype");
            item.totalBytes = getLong("total_bytes");
            item.currentBytes = getLong("current_bytes");
            item.createTime = getLong("created");
            item.packageName = getString("package_name");
            item.versionCode = (int) getLong("version_code");
            item.filePath = getString("_data");
            item.title = getString("title");
            if (item.filePath != null) {
                File file = new File(item.filePath);
                item.fileName = file.getName();
                item.localUri = Uri.fromFile(file).toString();
                Uri content = FileUtils.getContentUri(file);
                item.contentUri = content == null ? null : content.toString();
            } else {
                item.fileName = item.title;
                item.localUri = null;
                item.contentUri = null;
            }
            if (item.title == null) {
                item.title = item.fileName != null ? item.fileName : "";
            }
            long now = SystemClock.elapsedRealtime();
            if (item.sampleTime > 0 && now > item.sampleTime && item.currentBytes >= item.sampleBytes) {
                item.speed = (item.currentBytes - item.sampleBytes) * 1000 / (now - item.sampleTime);
            } else {
                item.speed = 0;
            }
            item.sampleBytes = item.currentBytes;
            item.sampleTime = now;
        }
    }
}
