package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Environment;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.DaoMaster;
import com.lenovo.lps.reaper.sdk.db.DatabaseHelper;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.AppStatsManager;
import com.lenovo.lps.reaper.sdk.task.DispatchOtherAppDataTask;
import com.lenovo.lps.reaper.sdk.task.EventSender;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The analytics SDK as the browser's LeStatisticsManager drives it, against the stats stand-in:
 * the SDK keeps its state in process-wide singletons, so it is initialised once for the class, in a
 * process of its own (the browser's start initialises it too): naming the SDK's api package, whose
 * value types touch no clock or thread, among the instrumented ones gives this class its own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.lenovo.lps.reaper.sdk.api")
public class AnalyticsTrackerTest {

    private static final AnalyticsTracker tracker = AnalyticsTracker.getInstance();

    /** The handler that was the default before the SDK chained its crash handler in front of it. */
    private static final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        if (!tracker.isTrackerInitialized()) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            Application app = RuntimeEnvironment.getApplication();
            tracker.initialize(app);
        }
    }

    /** The event lines the stand-in stored. */
    private static int storedEvents() throws Exception {
        Path log = LocalServer.state("stats/events.log");
        if (!Files.exists(log)) {
            return 0;
        }
        return Files.readAllLines(log, StandardCharsets.UTF_8).size();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out: stored " + storedEvents() + ", pending " + tracker.countEvent(), condition.call());
    }

    @Test
    public void recordsStoresAndUploadsEventsThenClearsThem() throws Exception {
        assertTrue(tracker.isTrackerInitialized());
        assertEquals("browser", tracker.getApplicationToken());
        final int before = storedEvents();

        tracker.setUserId("user-7");
        ParamMap params = new ParamMap();
        params.put(1, "item", "book");
        tracker.trackEvent("shop", "buy", "label", 2, params);
        tracker.trackPageResume("HomePage");
        tracker.trackPagePause("HomePage");

        // Saved in the event table or already sent; dispatchNow sends what the batching rules hold back.
        waitFor(() -> storedEvents() - before + tracker.countEvent() == 3);
        tracker.dispatchNow();
        waitFor(() -> storedEvents() >= before + 3 && tracker.countEvent() == 0);
        assertEquals(before + 3, storedEvents());
    }

    /** Waits until the tasks queued so far on the SDK's serial sender (the report tasks) have run. */
    private static void drainReports() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        EventSender.getInstance().submit(2, done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void eventsAreKeptButNotSentWhileReportingIsDisabled() throws Exception {
        final int before = storedEvents();
        tracker.disableReport();
        assertFalse(tracker.isPermitReportData());
        tracker.trackEvent("shop", "held");
        waitFor(() -> tracker.countEvent() == 1);
        tracker.dispatchNow();
        drainReports();
        assertEquals(before, storedEvents());
        assertEquals(1, tracker.countEvent());

        tracker.enableReport();
        tracker.dispatchNow();
        waitFor(() -> storedEvents() >= before + 1 && tracker.countEvent() == 0);
        assertEquals(before + 1, storedEvents());
    }

    /** Waits until count more events were saved or sent since before, sends them, and checks they arrived. */
    private static void uploads(int before, int count) throws Exception {
        waitFor(() -> storedEvents() - before + tracker.countEvent() >= count);
        tracker.dispatchNow();
        waitFor(() -> storedEvents() >= before + count && tracker.countEvent() == 0);
    }

    @Test
    public void aCrashIsReportedAndHandedOnToTheFormerHandler() throws Exception {
        int before = storedEvents();
        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), crashes);
        uploads(before, 1);
    }

    @Test
    public void reportsTheInstalledAppsAndAnHttpProbe() throws Exception {
        int before = storedEvents();
        tracker.trackInstalledApps(false);
        tracker.trackHttpDetectEvent("https://stats-server.example/reaper/server/appparams?appkey=browser", "");
        uploads(before, 2);
    }

    @Test
    public void reportsTheAppUsageOnlyWithItsPermission() throws Exception {
        // The SDK keeps the application it was initialised with.
        Application app = (Application) com.lenovo.lps.reaper.sdk.config.SdkConfig.getInstance().getContext();
        android.app.usage.UsageStatsManager usm = (android.app.usage.UsageStatsManager)
                app.getSystemService(android.content.Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        org.robolectric.Shadows.shadowOf(usm).addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_BEST,
                org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.example.reader").setFirstTimeStamp(now - 3600000)
                        .setLastTimeStamp(now).setLastTimeUsed(now - 60000)
                        .setTotalTimeInForeground(1800000).build());
        int before = storedEvents();
        tracker.trackAppUsageData();
        // Refused without the permission, which does not use up the twelve-hour allowance.
        assertTrue(ReaperConfig.getInstance().isAppUsageDue());

        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.PACKAGE_USAGE_STATS");
        tracker.trackAppUsageData();
        uploads(before, 1);
    }

    @Test
    public void givesTheManifestsChannelApartFromTheToken() {
        assertEquals("browser", tracker.getApplicationToken());
        assertEquals("default", tracker.getChannel());
    }

    @Test
    public void aPageResumedWithinTheSessionIntervalKeepsTheSession() {
        AppStatsManager stats = AppStatsManager.getInstance();
        stats.resetSession();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        stats.onPageResumed("ReaderPage");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        assertFalse(stats.isTimeForSessionVisits());
    }

    /** The app's traffic counters, which the device starts again from zero at each boot. */
    @Implements(TrafficStats.class)
    public static class UidTraffic {
        static long bytes;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return bytes;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return bytes;
        }
    }

    @Test
    @Config(shadows = UidTraffic.class)
    public void theTrafficAfterARebootIsCounted() throws Exception {
        // The initial event, which the SDK's start queued on its two-thread pool, reads the counters too.
        CountDownLatch bothThreads = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            EventSender.getInstance().submit(1, () -> {
                bothThreads.countDown();
                try {
                    bothThreads.await();
                } catch (InterruptedException e) {
                }
            });
        }
        assertTrue(bothThreads.await(20, TimeUnit.SECONDS));
        Application app = RuntimeEnvironment.getApplication();
        UidTraffic.bytes = 5000;
        AppStatsManager.getInstance().computeTrafficDelta(app);
        UidTraffic.bytes = 300;
        assertEquals(300, AppStatsManager.getInstance().computeTrafficDelta(app).getRxBytes());
    }

    @Test
    public void theEventDatabaseOfAnotherAppIsSentBeforeItIsDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(ReaperConfig.getInstance().getOtherAppDataFilePath(), "1");
        dir.mkdirs();
        File file = new File(dir, "lenovo_reaper.db__Reader__com.example.reader__f__t__1.0__1__1__true");
        SQLiteDatabase db = new DatabaseHelper(
                app, file.getAbsolutePath(), null).getWritableDatabase();
        new DaoMaster(db).newSession().getEventDao().insert(
                new Event("com.example.reader", "default", "shop", "buy", "", 1, "", "", Priority.LV1, new ParamMap()));
        db.close();
        int before = storedEvents();
        new DispatchOtherAppDataTask(app, false).run();
        assertEquals(before + 1, storedEvents());
        assertFalse(file.exists());
    }

    @Test
    public void identifiesTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1d0c0ffee");
        com.lenovo.lps.reaper.sdk.api.DeviceInfo info = tracker.getDeviceInfo(app);
        assertEquals("5a1d0c0ffee", info.getDeviceId());
        assertEquals("androidid", info.getDeviceIdType());
        assertEquals(android.os.Build.VERSION.RELEASE, info.getOsVersion());
    }

    @Test
    public void fetchesTheOnlineConfigurationOfTheApp() throws Exception {
        assertNull(tracker.getOnlineConfiguration("no_such_key"));
        tracker.forceUpdateOnlineConfiguration();
        waitFor(() -> "600".equals(String.valueOf(tracker.getOnlineConfiguration("upload_interval"))));
        assertEquals("false", String.valueOf(tracker.getOnlineConfiguration("collect_all")));
        assertTrue(tracker.getOnlineConfigurationUpdateTimeInMills() > 0);
    }

    @Test
    public void theServerConfigurationDecidesWhichEventsAreNotSent() throws Exception {
        JSONArray rules = new JSONArray().put(new org.json.JSONObject().put("EventNotSend", "shop\u0001buy\u0001#Ignore#"));
        ReaperConfig.getInstance().saveServerConfig(rules);
        assertFalse(tracker.needReport("shop", "buy"));
        assertTrue(tracker.needReport("shop", "sell"));
        ReaperConfig.getInstance().saveServerConfig(new JSONArray());
        assertTrue(tracker.needReport("shop", "buy"));
    }

    @Test
    public void anEventNeedsACategoryAndAnAction() {
        assertFalse(Event.check("", "buy", 1));
        assertFalse(Event.check("shop", null, 1));
        assertTrue(Event.check("shop", "buy", 1));
    }

    @Test
    public void anExplicitPriorityWinsAndCrashReportsGoFirst() {
        assertEquals(Priority.LV1, com.lenovo.lps.reaper.sdk.util.ArrayUtils.findPriority("__THROWABLE__", Priority.LV1));
        assertEquals(Priority.LV0, com.lenovo.lps.reaper.sdk.util.ArrayUtils.findPriority("__THROWABLE__", null));
        assertNull(com.lenovo.lps.reaper.sdk.util.ArrayUtils.findPriority("shop", null));
    }
}
