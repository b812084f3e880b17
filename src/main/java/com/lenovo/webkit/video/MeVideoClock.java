/*
 * A repeating timer on the main looper that notifies each registered listener once per interval.
 * It ticks only while it has listeners: adding the first one schedules a tick and removing the
 * last one cancels pending ticks.
 */
package com.lenovo.webkit.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeVideoClock {
    private static final int HANDLER_MSG_WHAT = 1000;

    public interface OnClockTickListener {
        void onClockTick();
    }

    private Handler mHandler;
    private List<OnClockTickListener> mListeners;
    private int mTickInterval;

    public MeVideoClock(int tickInterval) {
        mTickInterval = tickInterval;
        mListeners = new ArrayList<>();
        initHandler();
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                // The next tick is queued before listeners run, so a listener that removes the
                // last listener during its tick still stops the clock, because stop() removes that
                // queued message.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_WHAT), mTickInterval);
                notifyListeners();
            }
        };
    }

    private void notifyListeners() {
        // Listeners are notified from a copy, so a listener may add or remove listeners during
        // its own tick.
        Iterator<OnClockTickListener> it = new ArrayList<>(mListeners).iterator();
        while (it.hasNext()) {
            it.next().onClockTick();
        }
    }

    private void start() {
        // Clearing any queued tick first keeps a restart from running two tick chains.
        mHandler.removeMessages(HANDLER_MSG_WHAT);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_WHAT), mTickInterval);
    }

    private void stop() {
        mHandler.removeMessages(HANDLER_MSG_WHAT);
    }

    public void addListener(OnClockTickListener listener) {
        // Duplicates are ignored, so each listener gets one call per tick and one removal
        // unregisters it.
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        // The size reaches one only when going from no listeners to one, which is when ticking
        // begins.
        if (mListeners.size() == 1) {
            start();
        }
    }

    public void removeListener(OnClockTickListener listener) {
        mListeners.remove(listener);
        if (mListeners.size() == 0) {
            stop();
        }
    }
}
