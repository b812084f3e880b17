/*
 * Linearly moves a float from a start value to an end value over a duration measured on the
 * animation clock. start records the range and the start time. Each update computes the value for
 * the elapsed time, snapping to the end and notifying the listener once the run ends; callers read
 * getCurrentValue after update.
 */
package com.lenovo.browser.core.ui;

import android.view.animation.AnimationUtils;

public class LeProcessor {
    private float currentValue;
    private float startValue;
    private float endValue;
    private float valueRange;
    private int duration;
    /**
     * Starts finished, so update returns false until start is called.
     */
    private boolean finished = true;
    private float invDuration;
    private long startTime;
    private LeProcessListener listener;

    public interface LeProcessListener {
        void onFinished();
    }

    private void notifyListener() {
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    public final void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void start(float startValue, float endValue, int duration) {
        this.finished = false;
        this.duration = duration;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startValue = startValue;
        this.endValue = endValue;
        this.valueRange = endValue - startValue;
        this.invDuration = 1.0f / ((float) this.duration);
    }

    public void setListener(LeProcessListener listener) {
        this.listener = listener;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
        // The listener is told on every call, including setFinished(false).
        notifyListener();
    }

    public boolean update() {
        if (this.finished) {
            return false;
        }
        int time = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        // Ends 10 ms early: with start(0, 1, 100), 45 ms elapsed gives 0.45, and any time from 90
        // ms on gives exactly 1 and finishes the run.
        if (time < this.duration - 10) {
            this.currentValue = this.startValue + (this.valueRange * (((float) time) * this.invDuration));
        } else {
            this.currentValue = this.endValue;
            setFinished(true);
        }
        return true;
    }

    public final float getCurrentValue() {
        return this.currentValue;
    }
}
