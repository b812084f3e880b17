/*
 * A background thread that, once started, passes the local hour and minute to one listener about
 * once a second until it is disabled. The listener runs on this thread, not the UI thread.
 */
package com.lenovo.browser.video.backgroundtask;

import com.lenovo.browser.core.Logger;

import java.util.Calendar;
import java.util.TimeZone;

public class LeUpdateTimeThread extends LeVideoBackgroundThread {

    private UpdateTimeListener listener;

    public LeUpdateTimeThread() {
        setName("time");
    }

    @Override
    protected void onStart() {

    }

    public void setTimeListener(UpdateTimeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTick() {
        int hour = Calendar.getInstance(TimeZone.getDefault())
                .get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance(TimeZone.getDefault()).get(
                Calendar.MINUTE);
        // The listener can be absent or replaced at any time; a tick with no listener only sleeps.
        if (listener != null) {
            listener.onTimeChanged(hour, minute);
        }
        try {
            // The sleep paces the loop. An interrupt is logged, and the loop then continues only
            // while running is still true.
            sleep(1000);
        } catch (InterruptedException e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onStop() {

    }

    public interface UpdateTimeListener {
        void onTimeChanged(int hour, int minute);
    }

}
