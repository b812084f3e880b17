/*
 * Specialises the download service by supplying its own receiver and provider classes. It also
 * lets a manifest meta-data integer override the value onStartCommand returns.
 */
package com.cyvolio.download;

import android.content.Intent;

import com.android.providers.downloads.DownloadProvider;
import com.android.providers.downloads.DownloadReceiver;
import com.android.providers.downloads.DownloadService;

public class XLDownloadService extends DownloadService {

	@Override
	public Class<? extends DownloadReceiver> getDownloadReceiver() {
		return XLDownloadReceiver.class;
	}
	
	@Override
	public void onCreate() {
		// Set before super.onCreate so the provider class is in place when the base service's
		// onCreate runs.
		DownloadProvider.init(this, XLDownloadProvider.class);
		
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int defaultValue = super.onStartCommand(intent, flags, startId);
		// An Integer meta-data entry under this key replaces the base result; if it is absent or
		// not an Integer, the base value is kept.
		return ContextUtils.getAppMetadata(this, "com.cyvolio.download.SERVICE_START_COMMAND", defaultValue);
	}
}
