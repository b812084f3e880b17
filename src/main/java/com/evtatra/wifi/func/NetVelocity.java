package com.evtatra.wifi.func;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Measures the download speed (bytes a second) from the device's received-bytes counter: one
 * value a second for SAMPLES seconds, then the average.
 */
public class NetVelocity {

    public interface ISpeedValueCallback {
        void onVelocityValue(long speed);

        void onVelocityFinish();
    }

    static final int SAMPLES = 5;
    static final long INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ISpeedValueCallback callback;
    private long startBytes;
    private long startTime;
    private long lastBytes;
    private long lastTime;
    private long averageSpeed;
    private int samples;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            long bytes = rxBytes();
            long now = SystemClock.elapsedRealtime();
            long speed = now > lastTime ? (bytes - lastBytes) * 1000 / (now - lastTime) : 0;
            lastBytes = bytes;
            lastTime = now;
            averageSpeed = now > startTime ? (bytes - startBytes) * 1000 / (now - startTime) : 0;
            if (callback != null) {
                callback.onVelocityValue(speed);
            }
            if (++samples < SAMPLES) {
                handler.postDelayed(this, INTERVAL_MS);
            } else if (callback != null) {
                callback.onVelocityFinish();
            }
        }
    };

    public NetVelocity(Context context) {
    }

    public void setSpeedValueCallback(ISpeedValueCallback callback) {
        this.callback = callback;
    }

    public void startVelocity() {
        stopVelocity();
        samples = 0;
        averageSpeed = 0;
        startBytes = lastBytes = rxBytes();
        startTime = lastTime = SystemClock.elapsedRealtime();
        handler.postDelayed(sampler, INTERVAL_MS);
    }

    public void stopVelocity() {
        handler.removeCallbacks(sampler);
    }

    public long getAverageNetSpeed() {
        return averageSpeed;
    }

    public void destory() {
        stopVelocity();
        callback = null;
    }

    /** 0 where the device does not count. */
    private static long rxBytes() {
        long bytes = TrafficStats.getTotalRxBytes();
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
