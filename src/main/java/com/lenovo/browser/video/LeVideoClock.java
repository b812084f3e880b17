/*
 * Runs a repeating one-second tick on the main thread and passes each tick to the registered
 * listeners. Adding the first listener starts the tick, and removing the last one cancels it. Each
 * delivered message queues the next one before notifying, so the tick repeats until it is
 * cancelled.
 */
package com.lenovo.browser.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class LeVideoClock {
    private List listeners = new ArrayList();
    Handler tickHandler;

    public LeVideoClock() {
        initHandler();
    }

    private void initHandler() {
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                // Queues the next tick before notifying, so the next tick is already queued while
                // the listeners run.
                tickHandler.sendMessageDelayed(tickHandler.obtainMessage(1000), 1000);
                notifyTick();
            }
        };
    }

    private void scheduleTick() {
        // Clearing any pending tick first keeps at most one tick message in the queue.
        tickHandler.removeMessages(1000);
        tickHandler.sendMessageDelayed(tickHandler.obtainMessage(1000), 1000);
    }

    private void cancelTick() {
        tickHandler.removeMessages(1000);
    }

    final void notifyTick() {
        for (LeVideoClock$OnClockTickListener listener : (Iterable<LeVideoClock$OnClockTickListener>) listeners) {
            listener.onClockTick();
        }
    }

    public void addTickListener(LeVideoClock$OnClockTickListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // Only the transition from zero to one listener starts the clock, and duplicate adds
            // are skipped above.
            if (listeners.size() == 1) {
                scheduleTick();
            }
        }
    }

    public void removeTickListener(LeVideoClock$OnClockTickListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            cancelTick();
        }
    }
}
