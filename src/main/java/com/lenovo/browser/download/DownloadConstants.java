package com.lenovo.browser.download;

public final class DownloadConstants {
    /** The action of the intent a download notification opens: the browser then shows its download list. */
    public static final String ACTION_DOWNLOAD_NOTIFICATION = "com.lenovo.browser.download.NOTIFICATION_CLICKED";

    /** Broadcast inside the app when a download succeeds, with its id in "extra_download_id". */
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.lenovo.browser.download.DOWNLOAD_COMPLETE";

    private DownloadConstants() {
    }
}
