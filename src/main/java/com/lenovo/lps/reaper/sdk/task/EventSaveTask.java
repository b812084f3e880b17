/*
 * Stores one event in the event cache and, after the cache is flushed, schedules report work on
 * EventSender. run validates and caches the event, then flushes when the report is immediate, the
 * event is high priority, the cache is full, or its flush time has expired. After a successful
 * flush it chooses interval or per-event sending from ReaperConfig's max count, and queues an
 * upload task when AnalysisTracker asks for one. setEventDb and setSender must be called before
 * run.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.analytics.AnalysisScheduler;
import com.lenovo.lps.reaper.sdk.analytics.AnalysisTracker;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventCache;
import com.lenovo.lps.reaper.sdk.db.cache.EventDatabase;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.device.ScreenState;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.LevelCounts;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

public class EventSaveTask implements Runnable {

    private boolean reportImmediately = false;
    private Event event;
    // 单例
    private EventCache eventCache = EventCache.getInstance();
    private EventDatabase eventDb = null;
    private EventFactory sender;

    /**
     * 创建一个事件保存任务
     * 
     * @param isReportImmediately 是否立即上报
     */
    public EventSaveTask(final boolean isReportImmediately) {
        this.reportImmediately = isReportImmediately;
    }

    /**
     * 满足网络、屏幕及间隔条件时，分批发送Lv0和Lv1事件
     */
    private synchronized void sendIntervalEvents() {

        // 网络可用且非测试模式
        boolean networkFlags = (NetworkState.isConnected() && !SdkConfig.getInstance().isTestMode());
        // 亮屏或者未开启隐私模式
        boolean screenFlags = !(!ScreenState.isScreenOn(SdkConfig.getInstance().getContext()) && (ScreenState
                .isScreenOn(SdkConfig.getInstance().getContext()) || SdkConfig.getInstance()
                .isPrivacyMode()));

        // screenFlags reduces to "screen on or privacy mode off"; with the screen off and privacy
        // on, sending is blocked. LevelCounts.compute turns the LV0 and LV1 counts and the uptime
        // into the number of tasks to submit for each level.
        boolean timerFlags = AnalysisScheduler.getInstance().isIntervalElapsed() && screenFlags;
        if (networkFlags && !reportImmediately && timerFlags) {
            AnalysisScheduler.getInstance().flushAnalysis();
            int[] levels = LevelCounts.compute(eventDb.countEventsByPriority(Priority.LV0),
                    eventDb.countEventsByPriority(Priority.LV1), SdkConfig.getInstance().getUptime());

            for (int ix = 0; ix < levels[0]; ix++) {
                EventSender.getInstance().submit(0x02, sender.newLevelTask(Priority.LV0, false));
            }
            for (int ix = 0; ix < levels[1]; ix++) {
                EventSender.getInstance().submit(0x02, sender.newLevelTask(Priority.LV1, false));
            }

            DebugLogger.debug("InterVal Send level0 = " + levels[0] + " level1 = " + levels[1]);
        }
    }

    private void sendInTime(final Event event) {
        // This condition fails for an immediate report before the event is read, so a null event
        // passed here is not dereferenced.
        if (NetworkState.isConnected() && !SdkConfig.getInstance().isTestMode()
                && !reportImmediately) {
            EventSender.getInstance().submit(0x02,
                    sender.newLevelTask(event.getPriority(), false));
            DebugLogger.debug("In time send");
        }
    }

    /**
     * 刷新事件缓存，超出数量时直接清空
     * 
     * @return 是否刷新成功
     */
    private boolean flushCache() {
        boolean isFlushSuccess = false;

        // If the cache holds too many events they are dropped without being written, yet this
        // still counts as success, so sending continues.
        if (eventCache.isCountExceeded()) {
            isFlushSuccess = true;
            eventCache.clear();
        } else {
            isFlushSuccess = eventCache.flush();
        }

        return isFlushSuccess;
    }

    private void sendOnAppStart() {
        eventCache.resetFlushTime();
        int appStart = SdkConfig.getInstance().getBuildNumber();
        int maxCount = ReaperConfig.getInstance().getMaxCount();
        // A maxCount of -1 defers to the build number: 1 means no sending, 2 means interval
        // sending, and any other value means per-event sending. A maxCount of 1 or 2 forces the
        // matching choice directly. Neither send path submits anything when the report is
        // immediate.
        if (maxCount == 1 || (maxCount == -1 && appStart == 1)) {
            DebugLogger.debug("App Start Send, Now not send");
            return;
        }
        if (maxCount == 2 || (maxCount == -1 && appStart == 2)) { // 按间隔上报
            sendIntervalEvents();
        } else {
            // 非间隔上报
            sendInTime(event);
        }

    }

    /**
     * 发送上传日志事件
     */
    private void sendStartupData() {
        if (AnalysisTracker.getInstance().shouldReport()) {
            SdkConfig.getInstance().clearCounters();
            EventSender.getInstance().submit(0x02, sender.newUploadTask());
        }
    }

    protected Event getEvent() {
        return event;
    }

    public void setEvent(final Event event) {
        this.event = event;
    }

    public synchronized void setEventDb(final EventDatabase eventDb) {
        this.eventDb = eventDb;
        // This also points the cache returned by EventCache.getInstance() at this database, so
        // flushes write there. It is synchronized, like sendIntervalEvents, so the database is not
        // swapped during an interval send.
        this.eventCache.setDatabase(this.eventDb);
    }

    public void setSender(final EventFactory sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        boolean isTest = SdkConfig.getInstance().isLogEnabled();
        // When logging is enabled, events are saved even if the tracker does not permit reporting.
        if (!AnalyticsTracker.getInstance().isPermitReportData() && !isTest) {
            DebugLogger.warn("event not save when sdk disabled");
            return;
        }

        // The event is read through getEvent, which a subclass can override to supply it.
        event = getEvent();
        boolean error = (event == null || !Event.check(event.getCategory(), event.getAction(),
                event.getValue())); // 检查合法性
        // A null or invalid event is never cached, but an immediate report still drives the flush
        // and the sending below.
        if (reportImmediately || !error) { // 非法事件只在立即上报时继续处理
            if (!error)
                eventCache.addEvent(event); // 缓存事件

            if (DebugLogger.isEnabled()) {
                DebugLogger.debug("EventCache is Full: " + eventCache.isReadyToFlush());
                DebugLogger.debug("Event flush interval is Over 1 minute: "
                        + eventCache.isTimeExpired());
            }
            // 尽快发送高优事件
            if (reportImmediately || eventCache.isHighPriority(event)
                    || eventCache.isReadyToFlush() || eventCache.isTimeExpired()) {
                if (flushCache()) {
                    DebugLogger.debug("flush event success!");
                    // While reporting is stopped, sending is skipped, but the flush has already
                    // stored the events.
                    if (!AnalyticsTracker.getInstance().isStopReportData()) {
                        sendOnAppStart();
                        sendStartupData();
                    }
                } else {
                    DebugLogger.debug("flush event error!");
                }
            } else {
                DebugLogger.debug("no need send log: current cache number of events is not enough.");
            }
        } else {
            Logger.warn(TAG, "generate event fail.");
        }
    }

    private static final String TAG = "EventSaveTask";
}
