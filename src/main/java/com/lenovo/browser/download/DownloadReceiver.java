package com.lenovo.browser.download;

import android.content.Context;
import android.content.Intent;

import com.cyvolio.download.XLDownloadReceiver;

/**
 * Network changes and wake-ups start the browser's download service, which resumes the downloads that can run.
 */
public class DownloadReceiver extends XLDownloadReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DownloadService.class));
    }
}
