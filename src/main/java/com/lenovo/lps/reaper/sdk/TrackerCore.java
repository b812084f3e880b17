package com.lenovo.lps.reaper.sdk;

import android.Manifest;
import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventDatabase;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.device.AppUsageStatistics;
import com.lenovo.lps.reaper.sdk.device.AppStatsManager;
import com.lenovo.lps.reaper.sdk.device.DeviceIdentify;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.task.AppOnlineConfigTask;
import com.lenovo.lps.reaper.sdk.task.DeviceReportTask;
import com.lenovo.lps.reaper.sdk.task.DispatchOtherAppDataTask;
import com.lenovo.lps.reaper.sdk.task.EventFactory;
import com.lenovo.lps.reaper.sdk.task.EventSender;
import com.lenovo.lps.reaper.sdk.util.ArrayUtils;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.DeviceUtils;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.appinfo.AppInfoProxy;

import java.util.Map;

/**
 * Singleton behind the public tracker API. Nearly every tracking call first requires
 * activityMonitor to be ready.
 */
public final class TrackerCore {
    private static final String TAG = "AnalyticsTracker";
    private ReaperConfig trackingState;
    Context context;
    private boolean activated;
    EventDatabase database;
    private EventFactory eventManager;
    private boolean enabled;
    /**
     * Guards against re-entering the initialize methods. It is cleared in their finally blocks and
     * also by flush.
     */
    private volatile boolean busy;
    private int initStatus;
    private static TrackerCore instance = new TrackerCore();
    AppUsageStatistics collector;
    private boolean sendingEnabled;
    private AppStatsManager activityMonitor;
    private ParamMap pendingParams;
    private final TrackerBuilder trackerBuilder;

    private TrackerCore() {
        activityMonitor = AppStatsManager.getInstance();
        trackingState = ReaperConfig.getInstance();
        // initStatus stays 1 until initialize(Context) runs. initializeWithIdentity acts only
        // while it is 1, and trackPageView restarts sessions only once it is 0.
        initStatus = 1;
        sendingEnabled = true;
        activated = false;
        enabled = true;
        busy = false;
        pendingParams = new ParamMap();
        trackerBuilder = TrackerBuilder.getInstance();
    }

    static TrackerCore getInstance() {
        return instance;
    }

    /**
     * Null passes through unchanged. Longer strings keep only their first size chars: 130 chars
     * with size 128 leaves 128.
     */
    private String truncate(String s, int size) {
        try {
            if (s != null && s.length() > size) {
                Logger.error(TAG,
                        "Each length"
                                + " of parameters value should less than 128 character, or will be CUT");
                s = s.substring(0, size);
            }
        } catch (Exception ex) {
        }
        return s;
    }

    /**
     * In must be 0 (the crash handler) or 1 (trackException). Other values are dropped silently,
     * and only a null throwable is logged.
     */
    void reportThrowable(Throwable tx, int In) {
        if (tx == null || (In != 0 && In != 1)) {
            if (tx == null) {
                DebugLogger.error("throwable is null");
            }
            return;
        }

        Throwable rootCause = tx;
        String cause = null;
        String detail = null;

        // Get root cause
        while (rootCause != null && rootCause.getCause() != null) {
            rootCause = rootCause.getCause();
        }

        if (rootCause == null) {
            return;
        }

        cause = rootCause.getClass().getName();
        detail = rootCause.getMessage();

        if (cause == null || cause.length() == 0)
            return;

        // Holds the message, then one line per frame such as "a.B.run() B.java:42". A null message
        // is appended as "null".
        StringBuilder desc = new StringBuilder(4096);
        desc.append(detail);
        desc.append("\n");
        StackTraceElement[] stackTrace = rootCause.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            desc.append(stackTraceElement.getClassName());
            desc.append(".");
            desc.append(stackTraceElement.getMethodName());
            desc.append("() ");
            desc.append(stackTraceElement.getFileName());
            desc.append(":");
            desc.append(stackTraceElement.getLineNumber());
            desc.append("\n");
        }
        // The label is capped at 4096 chars: a 5000-char trace keeps its first 4096.
        int maxLength = 4096;
        if (desc.length() >= maxLength) {
            detail = desc.toString().substring(0, maxLength);
        } else {
            detail = desc.toString();
        }
        // Action is the root class name, label is the trace, value is In (0 or 1). Sent at LV0 and
        // queued rather than run inline.
        trackEventInternal("__THROWABLE__", cause, detail, In, Priority.LV0, null, false);
    }

    private void recordEvent(String category, String action, String label, double value,
            Priority priority, ParamMap params, boolean flushImmediately) {
        // On every early return the pending params are dropped, so they cannot attach to a later
        // event.
        if (!trackingState.isSwitchEnabled()) {
            clearParams();
            DebugLogger.warn("server config analytics sdk disabled");
            return;
        }
        if (!Event.check(category, action, value)) {
            clearParams();
            return;
        }
        // Explicit params are copied, so the putExtra calls below never touch the caller's map.
        // Otherwise pendingParams is used once: copied, then cleared.
        if (params == null) {
            if (!pendingParams.isEmpty()) {
                params = pendingParams.copy();
                clearParams();
            }
        } else {
            params = params.copy();
        }

        // ArrayUtils.findPriority decides first. If it returns null, the server config picks by
        // category and action.
        Priority resolvedPriority = ArrayUtils.findPriority(category, priority);
        if (resolvedPriority == null) {
            resolvedPriority = trackingState.findHandler(category, action);
        }

        // When OS versions are available they go on every event, creating a param map if none was
        // given.
        if (DeviceUtils.hasOsVersions()) {
            if (params == null) {
                params = new ParamMap();
            }
            params.putExtra("interOsVersion", DeviceUtils.getInterOsVersion());
            params.putExtra("extOsVersion", DeviceUtils.getExtOsVersion());
        }

        SdkConfig cfg = SdkConfig.getInstance();
        // Limits are 128 chars for category and action, 5120 for label. Truncation happens after
        // Event.check, so the check sees the full values.
        category = truncate(category, 128);
        action = truncate(action, 128);
        label = truncate(label, 5120);
        Event event = new Event(
                context.getPackageName(),
                cfg.getChannel(),
                category,
                action,
                label,
                value,
                cfg.getSessionId(),
                cfg.getSessionToken(),
                resolvedPriority,
                params);

        if (Logger.isEnabled()) {
            Logger.verbose(TAG, "category = " + category + " action = " + action);
        }

        Runnable task = eventManager.newEventTask(event, false);

        // With flushImmediately the task runs on the caller's thread; otherwise it is queued on
        // EventSender.
        if (flushImmediately) {
            task.run();
        } else {
            EventSender.getInstance().submit(1, task);
        }
    }

    /**
     * Synchronized so concurrent callers cannot both initialize. It returns early once ready, and
     * markReady runs only after every step succeeds, so a failure is retried on the next call.
     */
    private synchronized void initSdk() {
        try {
            if (activityMonitor.isReady()) {
                return;
            }

            DebugLogger.info("analytics sdk is initializing");
            DebugLogger.line("----########################----");
            DebugLogger.title("[sdk instruction]");
            DebugLogger.detail("thanks for using Avatar analytics sdk!");
            DebugLogger.title("[log instruction]");
            DebugLogger.detail("[call] means you called the api");
            DebugLogger.detail("[status] report the analytics sdk status");
            DebugLogger.detail("[info] some useful info, for instance, the manifest config");
            DebugLogger.detail("[warning] attention please, which may cause the unexpected result");
            DebugLogger.detail("[error] something error happened, fix it");
            DebugLogger.title("[debug instraction]");
            DebugLogger
                    .detail("call api: showLog(true) , then you can watch the \"AnalyticsTrackerLog\" Tag for debug infomation.");
            DebugLogger.line("----########################----");

            trackerBuilder.initialize(context);
            loadComponents();
            // Must run before markReady, because installCrashHandler installs only while not
            // ready.
            installCrashHandler();

            DebugLogger.info("initialize finished");
            activityMonitor.markReady();
        } catch (Exception ex) {
            DebugLogger.error("error occured when initital. check configuration please.");
            DebugLogger.printThrowable(ex);
            Logger.debug(TAG, ex.getMessage(), ex);
        }
    }

    private void loadComponents() {
        database = trackerBuilder.getDatabase();
        eventManager = trackerBuilder.getEventManager();
        // If SdkConfig failed to initialize, sending is switched off but initialization still
        // completes.
        if (!SdkConfig.getInstance().isInitialized()) {
            disable();
        }
    }

    private void reportAppStatus() {
        int count = SdkConfig.getInstance().getBuildNumber();
        int strategy = ReaperConfig.getInstance().getMaxCount();

        // Cleanup is queued when the strategy is 1, or the strategy is -1 and the build number is
        // 1. This is the counterpart of the dispatch rule in NetworkChangeReceiver.
        if (strategy == 1 || (strategy == -1 && count == 1)) {
            EventSender.getInstance().submit(3, eventManager.newCleanupTask());
        }
    }

    private void installCrashHandler() {
        if (!activityMonitor.isReady()) {
            // The previous default handler is kept and chained, not replaced.
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this,
                    defaultHandler));
        }
    }

    /**
     * Only while connected. Each task is further gated by its own due check in ReaperConfig.
     */
    private void scheduleUsageTasks() {
        if (NetworkState.isConnected()) {
            if (trackingState.isUpdateDue()) {
                EventSender.getInstance().submit(2, new DeviceReportTask());
            }

            if (trackingState.isAppUpdateDue()) {
                EventSender.getInstance().submit(0, new AppOnlineConfigTask(false));
            }
        }
    }

    private void sendInitialEvent() {
        if (!SdkConfig.getInstance().isReportEnabled()) {
            return;
        }

        // Skipped unless the SDK is ready and the server switch is on.
        if (!activityMonitor.isReady() || !trackingState.isSwitchEnabled()) {
            if (!trackingState.isSwitchEnabled()) {
                DebugLogger.warn("server config analytics sdk disabled");
            } else {
                DebugLogger.error("analytics sdk need initialize first");
            }
            return;
        }

        DebugLogger.info("trackInitialEvent: category=__INITIAL__");
        EventSender.getInstance().submit(1, eventManager.newInitialTask(context));
    }

    private void startSession() {
        // Visits are reset before the session task is queued, and the session counters after.
        database.resetSessionVisits();
        EventSender.getInstance().submit(3, new StartSessionTask(this));
        activityMonitor.resetSession();
    }

    private void clearParams() {
        pendingParams.clear();
    }

    void setIntSetting(int setting) {
        // Ignored until the SDK is ready.
        if (!activityMonitor.isReady()) {
            return;
        }
        SdkConfig.getInstance().setMode(setting);
    }

    void putParam(int ind, String key, String value) {
        pendingParams.put(ind, key, value);
    }

    void initialize(Context ctx) {
        if (busy) {
            return;
        }

        busy = true;
        try {
            // The application context is stored, not the caller's context.
            context = ctx.getApplicationContext();
            // Set before initSdk runs, even if it then fails, so a later initializeWithIdentity
            // does nothing.
            initStatus = 0;
            initSdk();
            // The steps after initSdk use the database and eventManager it loads. Any exception is
            // logged and ends the sequence.
            startSession();
            sendInitialEvent();
            reportAppStatus();
            AppInfoProxy.getInstance(context).initialize();
        } catch (Exception ex) {
            DebugLogger.detail(ex.toString());
        } finally {
            busy = false;
        }
    }

    void initializeWithIdentity(Context ctx, String deviceId, String deviceIdType) {
        if (busy) {
            return;
        }

        busy = true;
        try {
            context = ctx.getApplicationContext();
            // Acts only before initialize(Context) has run. The app device id is set before
            // initSdk, so it is in place during init.
            if (initStatus == 1) {
                DeviceIdentify.getInstance(context).setAppDeviceId(deviceId, deviceIdType);
                initSdk();
                startSession();
                sendInitialEvent();
                reportAppStatus();
                AppInfoProxy.getInstance(context).initialize();
            }
        } catch (Exception ex) {
            DebugLogger.detail(ex.toString());
        } finally {
            busy = false;
        }
    }

    void startAction(String eventAction) {
        if (eventAction == null || eventAction.length() == 0) {
            DebugLogger.error("eventAction is empty");
            return;
        }
        activityMonitor.beginEvent(eventAction);
    }

    void setCustomData(String key, String value) {
        SdkConfig.getInstance().putSessionParam(key, value);
    }

    void trackPageView(String pageName, String frame, Map pageProperty) {
        // A new session starts only after initialize(Context), and only when the monitor reports
        // that session visits are due.
        if (initStatus == 0 && activityMonitor.isTimeForSessionVisits()) {
            startSession();
        }
        activityMonitor.onPageResumed(pageName);
        int actionLevel = 2;
        ParamMap params = new ParamMap();

        if (pageProperty != null) {
            params.putExtras(pageProperty);
        }

        params.put(actionLevel, "PAGE_QUEUE_NO", String.valueOf(activityMonitor.getPageCount()));

        if (frame != null) {
            params.put(3, "FRAME_PAGE", frame);
        }

        params.put(4, "USER_ACTION_QUEUE_NO", String.valueOf(activityMonitor.getEventCount()));

        // Value 2.0 marks a page resume. trackPageStart sends 3.0 and trackNewUserAction 4.0.
        trackEvent("__PAGEVIEW__", pageName, null, 2.0, params, false);
    }

    void trackEvent(String category, String action, String label, double value, ParamMap params,
            boolean flushImmediately) {
        trackEventInternal(category, action, label, value, null, params, flushImmediately);
    }

    void trackEventInternal(String category, String action, String label, double value,
            Priority priority, ParamMap params, boolean flushImmediately) {
        if (!activityMonitor.isReady()) {
            DebugLogger.error("analytics sdk need initialize first");
            clearParams();
            return;
        }

        // Usage tasks are scheduled only for queued events, never on the inline flush path.
        if (!flushImmediately) {
            scheduleUsageTasks();
        }
        recordEvent(category, action, label, value, priority, params, flushImmediately);
    }

    void trackDetectUrl(String detectUrl, String testSvr, DetectType detectType) {
        if (!activityMonitor.isReady() || !trackingState.isSwitchEnabled()) {
            if (!trackingState.isSwitchEnabled()) {
                DebugLogger.warn("server config analytics sdk disabled");
            } else {
                DebugLogger.error("analytics sdk need initialize first");
            }

            return;
        }

        // An empty URL is rejected only after the readiness and switch checks.
        if (detectUrl == null || detectUrl.length() == 0) {
            DebugLogger.error("detectUrl is empty");
            return;
        }
        Runnable task = eventManager.newDetectTask(detectUrl, testSvr, detectType);
        int ind = 1;
        EventSender.getInstance().submit(ind, task);
    }

    void trackDataLength(String eventAction, double dataLength) {
        if (eventAction == null || eventAction.length() == 0) {
            DebugLogger.error("eventAction is empty");
            return;
        }

        if (dataLength < 0) {
            DebugLogger.error("dataLength < 0");
            return;
        }

        ParamMap props = null;
        // The label is the time measured since startAction for this action; the value is the data
        // length.
        trackEvent("__DURA__", eventAction,
                String.valueOf(activityMonitor.getEventDuration(eventAction)), dataLength, props,
                false);
    }

    void trackDataDuration(String eventAction, double dataLength, long duration) {
        if (eventAction == null || eventAction.length() == 0) {
            DebugLogger.error("eventAction is empty");
            return;
        }

        if (dataLength < 0) {
            DebugLogger.error("dataLength < 0");
            return;
        }

        if (duration < 0) {
            DebugLogger.error("duration < 0");
            return;
        }

        ParamMap props = null;
        trackEvent("__DURA__", eventAction, String.valueOf(duration), dataLength,
                props, false);
    }

    void trackDuration(String eventAction, long duration) {
        if (eventAction == null || eventAction.length() == 0) {
            DebugLogger.error("eventAction is empty");
            return;
        }

        if (duration < 0) {
            DebugLogger.error("duration < 0");
            return;
        }

        ParamMap props = null;
        // A value of -1.0 marks an event that has no data length.
        trackEvent("__DURA__", eventAction, String.valueOf(duration), -1.0, props,
                false);
    }

    void trackException(Throwable e) {
        reportThrowable(e, 1);
    }

    void flush(boolean flushImmediately) {
        // Clears busy so a later initialize is not blocked, sends pending events, then
        // uninitializes AppInfoProxy.
        busy = false;
        flushEvents(flushImmediately);
        AppInfoProxy.getInstance(context).uninitialize();
    }

    void disable() {
        sendingEnabled = false;
    }

    void setIntOption(int interval) {
        SdkConfig.getInstance().setReportInterval(interval);
    }

    void trackDurationOnly(String eventAction) {
        if (eventAction == null || eventAction.length() == 0) {
            DebugLogger.error("eventAction is empty");
            return;
        }

        ParamMap props = null;
        trackEvent("__DURA__", eventAction,
                String.valueOf(activityMonitor.getEventDuration(eventAction)), -1, props, false);
    }

    void trackPageStart(String pageName, String frame, Map pageProperty) {
        ParamMap params = new ParamMap();

        if (pageProperty != null) {
            params.putExtras(pageProperty);
        }
        // The page name itself is the param key, with its measured duration as the value.
        params.put(1, pageName,
                String.valueOf(activityMonitor.getPageDuration(pageName)));
        //页面索引
        params.put(2, "PAGE_QUEUE_NO",
                String.valueOf(activityMonitor.getPageCount()));
        if (frame != null) {
            params.put(3, "FRAME_PAGE", frame);
        }
        trackEvent("__PAGEVIEW__", pageName, null, 3.0, params, false);
    }

    void flushEvents(boolean flushImmediately) {
        // A null event with the flag true builds the task that sends what is stored.
        Runnable task = eventManager.newEventTask(null, true);
        if (flushImmediately) {
            task.run();
        } else {
            EventSender.getInstance().submit(1, task);
        }
    }

    void setReady() {
        activated = true;
    }

    void setStringSetting(String name) {
        SdkConfig.getInstance().setChannel(name);
    }

    void trackNewUserAction(String pageName, String tab, Map pageProperty) {
        // Incremented before it is read, so the reported number includes this action.
        activityMonitor.incrementEventCount();
        ParamMap params = new ParamMap();

        if (pageProperty != null) {
            params.putExtras(pageProperty);
        }
        params.put(4, "USER_ACTION_QUEUE_NO",
                String.valueOf(activityMonitor.getEventCount()));

        trackEvent("__NEWUA__", pageName, tab, 4.0, params, false);
    }

    void setLogEnabled(boolean showLog) {
        DebugLogger.setEnabled(showLog);
    }

    void removeCustomData(String key) {
        SdkConfig.getInstance().setCustomReaperServer(key);
    }

    void setOsInfoEnabled(boolean enabledSys) {
        DeviceUtils.setOsInfoEnabled(enabledSys);
    }

    boolean isActivated() {
        return activated;
    }

    void enable() {
        sendingEnabled = true;
    }

    void setExtraSetting(String value) {
        SdkConfig.getInstance().setUserId(value);
    }

    void trackInstalledApps(final boolean locState) {
        if (!ReaperConfig.getInstance().isInstalledAppDue()) {
            DebugLogger.warn("trackInstalledApps only can be invoked once per day.");
            return;
        }

        EventSender.getInstance().submit(0, new InstalledAppsTask(this, locState));
        // The time is recorded at submit, not on completion, so a failed run still uses up the
        // daily allowance.
        ReaperConfig.getInstance().recordInstalledAppTime();
    }

    void setCustomKeyValue(String key) {
        SdkConfig.getInstance().setAppVersion(key);
    }

    void setStatusReporting(boolean reportImmediately) {
        if (!activityMonitor.isReady()) {
            DebugLogger.error("analytics sdk need initialize first");
            return;
        }
        EventSender.getInstance().submit(2, eventManager.newLevelTask(Priority.LV0, reportImmediately));
        EventSender.getInstance().submit(2, eventManager.newLevelTask(Priority.LV1, reportImmediately));
    }

    boolean isSending() {
        return sendingEnabled;
    }

    Object getSetting(String key) {
        return ReaperConfig.getInstance().getAppConfig(key);
    }

    void disableNetworkTracking() {
        enabled = false;
    }

    void trackNetworkStatus(boolean forced) {
        if (NetworkState.isConnected()) {
            EventSender.getInstance().submit(0, new AppOnlineConfigTask(forced));
        } else {
            DebugLogger.warn("network is offline");
        }
    }

    void enableNetworkTracking() {
        enabled = true;
    }

    void uploadLogs(boolean copyMode) {
        if (NetworkState.isConnected()) {
            Thread t = null;
            // With copyMode true the dispatch always runs. Otherwise it runs only when the event queue
            // is non-empty. It uses its own thread, not EventSender.
            if (copyMode) {
                t = new Thread(new DispatchOtherAppDataTask(context, true));
            } else if (ReaperConfig.getInstance().getEventQueue() != null
            && ReaperConfig.getInstance().getEventQueue().size() > 0) {
                t = new Thread(new DispatchOtherAppDataTask(context, false));
            } else {
                return;
            }
            t.start();
        } else {
            DebugLogger.info("network is offline");
        }
    }

    boolean isNetworkTracking() {
        return enabled;
    }

    void trackAppUsage() {
        // Requires PACKAGE_USAGE_STATS. The 12-hour limit comes from isAppUsageDue, and the time
        // is recorded at submit.
        boolean hasPerm = ArrayUtils.hasPermission(context, Manifest.permission.PACKAGE_USAGE_STATS);
        if (!hasPerm) {
            DebugLogger.error("has no permission of tracking usage data.");
            return;
        }
        if (!ReaperConfig.getInstance().isAppUsageDue()) {
            DebugLogger.error("trackAppUsageData only can be invoked once per 12 hours.");
            return;
        }
        //获取应用统计数据
        EventSender.getInstance().submit(0, new AppUsageTask(this));
        ReaperConfig.getInstance().recordAppUsageTime();
    }

    int getPendingEventCount() {
        int i;
        int j;
        // Returns -1 before the SDK is ready; otherwise the sum of stored LV0 and LV1 events.
        if (!activityMonitor.isReady()) {
            DebugLogger.error("analytics sdk need initialize first");
            return -1;
        }

        i = database.countEventsByPriority(Priority.LV0);
        j = database.countEventsByPriority(Priority.LV1);
        Logger.info(TAG, "num1: " + i);
        Logger.info(TAG, "num2: " + j);
        return i + j;
    }

    long getLastTime() {
        return ReaperConfig.getInstance().getAppUpdateTime();
    }
}
