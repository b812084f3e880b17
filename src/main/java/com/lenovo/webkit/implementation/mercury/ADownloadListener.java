/*
 * Callback for the start of a download, carrying its URL, headers and length.
 */
package com.lenovo.webkit.implementation.mercury;

public interface ADownloadListener {
	void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength);
}
