package com.lenovo.browser.version.download.downer;

import com.lenovo.browser.version.download.DownloadException;

/**
 * Hears how a DownerTask goes, on the main thread.
 */
public interface DownloadListener {
    void onConnected(DownloadConnection connection);

    void onProgress(long total, long current);

    void onComplete(Object tag);

    void onStop(Object tag, DownloadException exception);
}
