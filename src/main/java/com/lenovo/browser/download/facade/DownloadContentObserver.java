/*
 * Reacts to any content change by waiting 50 ms on the main thread, then broadcasting event 220
 * and asking the download manager to reload its item models.
 */
package com.lenovo.browser.download.facade;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.center.LeEventCenter;

public class DownloadContentObserver extends ContentObserver {

    public DownloadContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        // A new main-looper Handler is used whatever handler was passed in, so the broadcast and
        // reload always run on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LeEventCenter.getInstance().broadcastEvent(220);
                LeDownloadManager.getInstance().loadItemModel(null);
            }
        }, 50L);
    }
}
