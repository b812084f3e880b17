package com.lenovo.browser.download;

import android.content.Context;
import android.content.Intent;

import com.cyvolio.download.XLDownloadReceiver;

/**
 * Network changes and wake-ups start the browser's download service, which resumes the downloads that can run. On
 * Android 8 and later a background browser may not start it: the downloads then wait for the service's next start.
 */
public class DownloadReceiver extends XLDownloadReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (IllegalStateException e) {
            // Not allowed while the app is in the background; a broadcast in the foreground starts it.
        }
    }
}
