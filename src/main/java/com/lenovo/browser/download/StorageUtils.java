package com.lenovo.browser.download;

import android.os.StatFs;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /**
     * Free bytes an app may use on the storage that holds the path (its nearest existing folder).
     */
    public static long getAvailableSize(File path) {
        File dir = path;
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }
}
