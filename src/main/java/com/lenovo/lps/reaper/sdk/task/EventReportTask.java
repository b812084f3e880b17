/*
 * Sends the stored events of one priority from an EventDatabase through a ReportManager. Unless
 * the report is immediate, execute first requires ReaperConfig to allow that priority. It then
 * sends when the report is immediate, when enough events are stored, or when the session interval
 * is over, deleting the sent batch and sleeping for the configured interval afterwards.
 * setEventDb, setReporter and setPriority must be called before execute.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.analysis.AnalysisTimer;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventDatabase;
import com.lenovo.lps.reaper.sdk.report.ReportManager;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

public final class EventReportTask extends ReaperHttpRequestTask {

    public void setEventDb(final EventDatabase eventDb) {
        this.eventDb = eventDb;
    }

    public void setReporter(final ReportManager reporter) {
        this.reporter = reporter;
    }

    public void setPriority(final Priority priority) {
        this.priority = priority;
    }

    public void setReportImmediately(final boolean isImmediately) {
        this.reportImmediately = isImmediately;
    }

    /**
     * Returns -1 if reportEvents returned -1 or threw, and 0 if nothing was sent. On a positive
     * count the session is reset and the whole loaded array is deleted.
     */
    private int dispatchEvents(final Priority priority) {
        int sum = -1;
        try {
            Event[] events;
            events = eventDb.loadEventsByPriority(priority);

            sum = reporter.reportEvents(events);
            if (sum == -1 || sum == 0) {
                Logger.debug(TAG, "no reported event.");
                return sum;
            }
            SdkConfig.getInstance().resetSession();
            eventDb.deleteEvents(events);
        } catch (Exception ex) {
            Logger.error(TAG, "some error occured when dispatch. " + ex.getMessage());
        }

        return sum;
    }

    // 是否有足够的event来发送
    private boolean isEnoughEvents(final Priority priority) {
        // For example, 25 stored events against a configured count of 20 is enough, while 19 is
        // not.
        int count = eventDb.countEventsByPriority(priority);
        int maxNum = ReaperConfig.getInstance().getCount(priority);
        return (count >= maxNum);
    }

    /** 等待传送时间间隔,默认或为0：不等待 */
    private void sleepReportInterval() {
        int sleepSeconds = AnalysisTimer.getInstance().getSleepSeconds(); // 获取等待时间间隔
        if (sleepSeconds != 0) { // 有间隔时处理
            try {
                // The multiplication is done as a long so large intervals cannot overflow int
                // milliseconds; 5 seconds gives 5000 ms. The wait blocks the calling thread.
                Thread.sleep(sleepSeconds * 1000L);
            } catch (InterruptedException e) {
                // 被中断时重置计时
                AnalysisTimer.getInstance().reset();
                e.printStackTrace();
            }
        }
    }

    private boolean isReportIntervalOver() {
        // 实际间隔time
        long time = System.currentTimeMillis() - SdkConfig.getInstance().getSessionStartTime();
        return SdkConfig.getInstance().getFirstInstallTime() <= time;
    }

    @Override
    public void execute() {
        // 当网络条件符合的时候上传日志
        Logger.debug(TAG, "EventReportTask::processHttpRequest");

        Logger.debug(TAG, "isReportImmediately = " + reportImmediately);
        Logger.debug(TAG, "ServerConfigManager.getInstance().readyForReport(priority) = "
                + ReaperConfig.getInstance().isAllowed(priority));
        // These arguments are evaluated even when debug logging is off, so the database is counted
        // on every execute.
        Logger.debug(TAG, "isEventEnough(priority) = " + isEnoughEvents(priority));
        Logger.debug(TAG, "isOverReportInterval = " + isReportIntervalOver());

        if (!reportImmediately && !ReaperConfig.getInstance().isAllowed(priority)) {
            String message = "not ready for reporting.";
            Logger.debug(TAG, message);
            DebugLogger.debug("no need send log: the priority of current network is traffic off.");
            return;
        }
        if (reportImmediately || isEnoughEvents(priority) || isReportIntervalOver()) {
            int ret = dispatchEvents(priority);
            // Only -1 skips the sleep; a result of 0 still waits the interval.
            if (ret != -1) {
                sleepReportInterval();
            }
        } else {
            String message = "current number of events is not enough.";
            Logger.debug(TAG, message);
            DebugLogger.debug("no need send log: current storage number of events is not enough.");
        }
    }

    private EventDatabase eventDb;
    private ReportManager reporter;
    private Priority priority;
    private boolean reportImmediately;
    private static final String TAG = "EventReportTask";

}
