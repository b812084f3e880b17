package com.lenovo.browser.utils;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.video.TrafficSpeedMonitor;

/**
 * The download speed while a feed video prepares: start() begins sampling the app's traffic,
 * stop() ends it, getCurrentSpeed() is the latest sample in KB/s (0 when stopped).
 */
public class LeSpeedMonitor {
    private static TrafficSpeedMonitor sMonitor;
    private static volatile int sSpeed;

    private static final TrafficSpeedMonitor.SpeedListener sListener = new TrafficSpeedMonitor.SpeedListener() {
        @Override
        public void onSpeedUpdate(int speedKBPS) {
            sSpeed = speedKBPS;
        }
    };

    public static synchronized void start() {
        if (sMonitor == null) {
            sMonitor = new TrafficSpeedMonitor(CoreContext.sContext);
        }
        sSpeed = 0;
        sMonitor.addListener(sListener);
    }

    public static synchronized void stop() {
        if (sMonitor != null) {
            sMonitor.removeListener(sListener);
        }
        sSpeed = 0;
    }

    public static double getCurrentSpeed() {
        return sSpeed;
    }
}
