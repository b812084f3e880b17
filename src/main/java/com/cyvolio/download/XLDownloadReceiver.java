package com.cyvolio.download;

import com.android.providers.downloads.DownloadReceiver;

/**
 * The download receiver XLDownloadService registers: network changes restart its downloads.
 */
public class XLDownloadReceiver extends DownloadReceiver {
}
