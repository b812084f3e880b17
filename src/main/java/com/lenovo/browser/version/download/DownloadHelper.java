package com.lenovo.browser.version.download;

import android.content.Context;

public final class DownloadHelper {
    private DownloadHelper() {
    }

    /**
     * The start of the update package's file name; the strategy id follows it.
     */
    public static String getFilePrefix(Context context) {
        return context.getPackageName() + "_update_";
    }
}
