package com.cyvolio.download;

import com.android.providers.downloads.DownloadProvider;

/**
 * The download provider XLDownloadService works with, declared under {@link Downloads.Impl#AUTHORITY}.
 */
public class XLDownloadProvider extends DownloadProvider {
}
