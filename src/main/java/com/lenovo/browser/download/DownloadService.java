package com.lenovo.browser.download;

import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.android.providers.downloads.DownloadReceiver;
import com.cyvolio.download.XLDownloadService;

/**
 * The browser's download service: XLDownloadService running the provider's downloads, with the notifications of
 * DownloadNotifier, bound by LeDownloadManager through IDownloadService.
 */
public class DownloadService extends XLDownloadService {
    private DownloadNotifier mNotifier;

    private final IDownloadService.Stub mBinder = new IDownloadService.Stub() {
        @Override
        public void setNotificationIntent(Intent intent) {
            mNotifier.setNotificationIntent(intent);
        }

        @Override
        public int getDownloadServicePid() {
            return Process.myPid();
        }
    };

    @Override
    public Class<? extends DownloadReceiver> getDownloadReceiver() {
        return com.lenovo.browser.download.DownloadReceiver.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotifier = new DownloadNotifier(this);
        mNotifier.start();
    }

    @Override
    public void onDestroy() {
        mNotifier.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
