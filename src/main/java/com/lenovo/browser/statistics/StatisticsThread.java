/*
 * Worker thread whose Handler is created on its own looper in onLooperPrepared; getHandler returns
 * it for StatisticsManager to post work to.
 */
package com.lenovo.browser.statistics;

import android.os.Handler;
import android.os.HandlerThread;

public class StatisticsThread extends HandlerThread {
    private Handler handler;

    public StatisticsThread(String name) {
        super(name);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        handler = new Handler(getLooper());
    }
}
