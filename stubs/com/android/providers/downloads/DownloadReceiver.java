package com.android.providers.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the AOSP download provider's receiver: any broadcast it gets (connectivity change, boot) starts the
 * download service again, which picks up the rows that can run.
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Class<? extends DownloadService> service = DownloadService.getServiceClass();
        if (service != null) {
            context.startService(new Intent(context, service));
        }
    }
}
