package com.lenovo.browser.download;

public final class DownloadConstants {
    /** The action of the intent a download notification opens: the browser then shows its download list. */
    public static final String ACTION_DOWNLOAD_NOTIFICATION = "com.lenovo.browser.download.NOTIFICATION_CLICKED";

    private DownloadConstants() {
    }
}
