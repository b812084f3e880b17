/*
 * Main-thread clock that calls every registered TickListener once a second, ticking only while at
 * least one listener is registered. The first addListener starts it and removing the last listener
 * stops it.
 */
package com.lenovo.browser.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class VideoClock {

    private Handler handler;

    private List<TickListener> listeners;

    public interface TickListener {
        void onTick();
    }

    public VideoClock() {
        listeners = new ArrayList<>();
        createHandler();
    }

    private void createHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The next tick is posted before listeners run, which keeps a steady one-second
                // cadence.
                handler.sendMessageDelayed(handler.obtainMessage(1000), 1000);
                notifyListeners();
            }
        };
    }

    private void scheduleTick() {
        handler.removeMessages(1000);
        handler.sendMessageDelayed(handler.obtainMessage(1000), 1000);
    }

    private void cancelTick() {
        handler.removeMessages(1000);
    }

    private void notifyListeners() {
        for (TickListener listener : listeners) {
            listener.onTick();
        }
    }

    /**
     * Duplicates are ignored, so repeat registration does nothing; the first tick comes one second
     * after the first listener.
     */
    public void addListener(TickListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            scheduleTick();
        }
    }

    public void removeListener(TickListener listener) {
        // Removing an unregistered listener leaves the list as it is, but it still cancels ticking
        // if the list is empty.
        listeners.remove(listener);
        if (listeners.size() == 0) {
            cancelTick();
        }
    }
}
