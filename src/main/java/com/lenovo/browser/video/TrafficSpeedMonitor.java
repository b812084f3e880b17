package com.lenovo.browser.video;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures the download speed of this app once a second from the traffic counters and tells its
 * listeners, in KB/s, while the video is loading. It samples only while someone listens.
 */
public class TrafficSpeedMonitor {
    public interface SpeedListener {
        void onSpeedUpdate(int speedKBPS);
    }

    private static final long INTERVAL_MS = 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SpeedListener> mListeners = new ArrayList<SpeedListener>();
    private long mLastBytes = -1;
    private long mLastTime;

    private final Runnable mSample = new Runnable() {
        @Override
        public void run() {
            long bytes = TrafficStats.getUidRxBytes(Process.myUid());
            long now = android.os.SystemClock.elapsedRealtime();
            if (mLastBytes >= 0 && bytes >= mLastBytes && now > mLastTime) {
                int speed = (int) ((bytes - mLastBytes) * 1000 / 1024 / (now - mLastTime));
                for (SpeedListener listener : new ArrayList<SpeedListener>(mListeners)) {
                    listener.onSpeedUpdate(speed);
                }
            }
            mLastBytes = bytes;
            mLastTime = now;
            mHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    public TrafficSpeedMonitor(Context context) {
        mContext = context;
    }

    public void addListener(SpeedListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mListeners.size() == 1) {
            mLastBytes = -1;
            mHandler.post(mSample);
        }
    }

    public void removeListener(SpeedListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            mHandler.removeCallbacks(mSample);
        }
    }
}
