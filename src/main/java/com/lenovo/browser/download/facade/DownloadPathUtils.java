package com.lenovo.browser.download.facade;

import java.io.File;

public final class DownloadPathUtils {
    private DownloadPathUtils() {
    }

    /**
     * Makes the folder, first removing a plain file that stands in its place; tells whether the folder is there.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        return dir.isDirectory() || dir.mkdirs();
    }
}
