/*
 * Base for looping threads: run() sets running, calls onStart once, calls onTick repeatedly until
 * disable() clears the flag, then calls onStop once.
 */
package com.lenovo.browser.video.backgroundtask;

public abstract class LeVideoBackgroundThread extends Thread {

    /**
     * Volatile so that the loop in run() sees a disable() made from another thread.
     */
    protected volatile boolean running;

    protected abstract void onStart();

    protected abstract void onTick();

    protected abstract void onStop();

    public synchronized void enable() {
        running = true;
    }

    public synchronized void disable() {
        running = false;
    }

    @Override
    public void run() {
        enable();
        onStart();
        while (running) {
            onTick();
        }
        onStop();
    }
}
