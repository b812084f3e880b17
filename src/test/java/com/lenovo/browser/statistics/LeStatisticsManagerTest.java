package com.lenovo.browser.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventDatabase;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

/**
 * The browser's start has LeStatisticsManager start the analytics SDK's tracker, and its events
 * reach it and the server; on a device that gives no IMEI the start registers the push client with the server.
 * (AnalyticsTrackerTest starts the process-wide tracker for itself in a sandbox of its own.)
 */
@RunWith(RobolectricTestRunner.class)
public class LeStatisticsManagerTest extends RunningBrowserTest {

    @Override
    public void start() throws Exception {
        BrowserProcess.installProviders();
        super.start();
    }

    private static int storedEvents() throws Exception {
        Path log = LocalServer.state("stats/events.log");
        return Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8).size() : 0;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static Event tracked(EventDatabase events) {
        for (Event event : events.loadEvents()) {
            if ("jobs_view".equals(event.getAction())) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void theStartInitsTheTrackerAndTrackEventReachesItWhichSendsTheEvent() throws Exception {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        assertTrue(tracker.isTrackerInitialized());

        // Held back (as when reporting is not allowed) so the stored event can be read before it is sent.
        tracker.disableReport();
        LeStatisticsManager.trackEvent("jobs_view", "jobs_action", "jobs_label", 2);
        // The SDK keeps the application of the process's first start (an earlier test's, in a whole run).
        EventDatabase events = new EventDatabase(SdkConfig.getInstance().getContext());
        events.init();
        waitFor(() -> tracked(events) != null);
        Event tracked = tracked(events);
        assertEquals("jobs_action", tracked.getCategory());
        assertEquals("jobs_label", tracked.getLabel());

        int before = storedEvents();
        tracker.enableReport();
        tracker.dispatchNow();
        waitFor(() -> tracker.countEvent() == 0 && storedEvents() > before);
    }

    @Test
    public void theStartOnADeviceWithNoImeiRegistersThePushClient() throws Exception {
        waitFor(() -> activity.getSharedPreferences("PushSdk", Context.MODE_PRIVATE).getBoolean("isRegistered", false));
    }
}
