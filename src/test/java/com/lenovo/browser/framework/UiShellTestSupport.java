package com.lenovo.browser.framework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.start.BrowserProcess;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Starts the browser as Android does (LeMainActivity) and lets its posted work and animations run.
 */
public final class UiShellTestSupport {
    private UiShellTestSupport() {
    }

    public static LeMainActivity startBrowser() {
        return BrowserProcess.launch().get();
    }

    /**
     * Runs what is posted to the main looper for two seconds, animations included. Each task takes a millisecond of
     * the clock, as on a device: work that re-posts itself until a time has passed (the title bar's slide) ends.
     */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 2000;
        for (long next = looper.getNextScheduledTaskTime().toMillis(); next > 0 && next <= end;
                next = looper.getNextScheduledTaskTime().toMillis()) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }
}
