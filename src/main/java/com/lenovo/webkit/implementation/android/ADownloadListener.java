/*
 * Callback for a download the web view starts, carrying its URL, user agent, content disposition,
 * MIME type and length.
 */
package com.lenovo.webkit.implementation.android;

public interface ADownloadListener {
    void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength);
}
