package com.lenovo.browser.framework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.start.BrowserProcess;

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

    /** Runs what is posted to the main looper, animations included. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
