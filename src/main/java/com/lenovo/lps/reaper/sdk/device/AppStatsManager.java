/*
 * Keeps app-wide usage statistics in one eagerly created instance: page and event counters, start
 * times keyed by page name or event action, the session start and last resume times, the tracked
 * activities and a ready flag. Durations are measured in pairs. The start call (onPageResumed,
 * beginEvent) stores SystemClock.elapsedRealtime(), and the end call (getPageDuration,
 * getEventDuration) subtracts it and consumes it. isTimeForSessionVisits reads the times that
 * resetSession and onPageResumed set. computeTrafficDelta turns the app's cumulative network byte
 * counters into per-call increments by storing the last values it saw in shared preferences.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.lenovo.lps.reaper.sdk.model.TrafficData;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 统计app相关的数据.
 */
public final class AppStatsManager {

    private static final String LOG_TAG = "ReaperAppManager";

    private static AppStatsManager instance = new AppStatsManager();

    private int pageCount;
    private int eventCount;
    private long startTime;
    private long resumeTime;

    private Activity currentActivity;

    private List activities = new ArrayList();

    /**
     * Volatile, so a markReady call on one thread is seen by isReady on another; the shown code
     * only ever sets it to true.
     */
    private volatile boolean ready = false;

    /**
     * Maps a page name to the elapsedRealtime of its last resume. A consumed entry stays in the
     * map with a null value, which get treats like a missing key.
     */
    private Map pageStartTimes = new HashMap();

    private Map eventStartTimes = new HashMap();

    /**
     * 单例.
     * 
     * @return 实例.
     */
    public static AppStatsManager getInstance() {
        return instance;
    }

    /**
     * 计算当前应用的累计流量数据.
     * 
     * @param context
     *            Context
     * @return 流量数据.
     */

    private TrafficData computeTrafficData(Context context) {
        // Takes the uid of the first running process whose name contains this package name, so a
        // process named with the package plus a suffix also matches, then reads that uid's byte
        // counts from TrafficStats. Returns null when no process matches or both counts are -1; if
        // only one count is -1, it is passed through in the result.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        int uid = -1;
        List processInfo = am.getRunningAppProcesses();
        if (processInfo != null) {
            for (Iterator i = processInfo.iterator(); i.hasNext();) {
                ActivityManager.RunningAppProcessInfo ri = (ActivityManager.RunningAppProcessInfo) i.next();
                if (ri.processName.contains(context.getPackageName())) {
                    uid = ri.uid;
                    break;
                }
            }
        }
        if (uid == -1) {
            Logger.warn(LOG_TAG, "not found this process.");
        } else {
            Logger.debug(LOG_TAG, "uid: " + uid);
            long rx = TrafficStats.getUidRxBytes(uid);
            long tx = TrafficStats.getUidTxBytes(uid);
            // TrafficStats returns -1 when per-uid statistics are unsupported.
            if (rx == -1 && tx == -1) {
                Logger.warn(LOG_TAG, "get traffic stats error.");
            } else {
                return new TrafficData(rx, tx);
            }
        }
        return null;
    }

    private void recordPageStart(String pageName) {
        if (pageName == null || pageName.length() == 0) {
            Logger.error(LOG_TAG, "invalid page name");
            return;
        }
        pageStartTimes.put(pageName, SystemClock.elapsedRealtime());
    }

    private long getTimeSinceResume() {
        return SystemClock.elapsedRealtime() - resumeTime;
    }

    private long getTimeSinceStart() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * 获取相对上一次记录的流量增量.
     * 
     * @param context
     *            Context
     * 
     */
    public TrafficData computeTrafficDelta(Context context) {
        // The stored values default to 0, so on first use the whole cumulative count becomes the
        // delta.
        final SharedPreferences prefs = context.getSharedPreferences("traffic", Context.MODE_PRIVATE);
        long lastRxTrafficNumber = prefs.getLong("traffic_rx", 0);
        long lastTxTrafficNumber = prefs.getLong("traffic_tx", 0);
        Logger.debug(LOG_TAG, "lastRxTrafficNumber: " + lastRxTrafficNumber);
        Logger.debug(LOG_TAG, "lastTxTrafficNumber: " + lastTxTrafficNumber);
        TrafficData curTrafficData = computeTrafficData(context);
        if (curTrafficData == null) {
            return null;
        }
        Logger.debug(LOG_TAG, "curRxTrafficNumber: " + curTrafficData.getRxBytes());
        Logger.debug(LOG_TAG, "curTxTrafficNumber: " + curTrafficData.getTxBytes());

        TrafficData delta = new TrafficData(0, 0);
        // A counter below the stored value was reset (e.g. by a reboot), so all of it is counted
        // and stored; a counter at the stored value yields a zero delta.
        if (curTrafficData.getRxBytes() < lastRxTrafficNumber) {
            lastRxTrafficNumber = 0;
        }
        if (curTrafficData.getTxBytes() < lastTxTrafficNumber) {
            lastTxTrafficNumber = 0;
        }
        // Example: a stored rx of 1000 and a current rx of 1500 give a delta of 500 and store
        // 1500. commit writes synchronously. If it fails, this delta stays 0 and the old value
        // stays stored, so those bytes are counted on a later call.
        if (curTrafficData.getRxBytes() > lastRxTrafficNumber) {
            boolean isok = prefs.edit().putLong("traffic_rx", curTrafficData.getRxBytes()).commit();
            if (isok) {
                delta.setRxBytes(curTrafficData.getRxBytes() - lastRxTrafficNumber);
            } else {
                Logger.debug(LOG_TAG, "put rx traffic data error");
            }
        }
        if (curTrafficData.getTxBytes() > lastTxTrafficNumber) {
            boolean isok = prefs.edit().putLong("traffic_tx", curTrafficData.getTxBytes()).commit();
            if (isok) {
                delta.setTxBytes(curTrafficData.getTxBytes() - lastTxTrafficNumber);
            } else {
                Logger.debug(LOG_TAG, "put tx traffic data error");
            }
        }
        return delta;
    }

    /**
     * 设置当先activity.
     * 
     * @param activity
     *            Activity
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * onPageResumed.
     * 
     * @param name
     *            PageName
     */
    public void onPageResumed(String name) {
        // Each resume counts as both a page and an event, and it also restarts the clock that
        // isTimeForSessionVisits reads.
        recordPageStart(name);
        incrementPageCount();
        incrementEventCount();
        resumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * 根据pagename计算整个页面间的时长.
     * 
     * @param pageName
     *            页面名称
     * @return 时间间隔
     */
    public long getPageDuration(String pageName) {
        if (pageName == null || pageName.length() == 0) {
            Logger.error(LOG_TAG, "invalid page name");
            return -1;
        }
        Long pageStartTime = (Long) pageStartTimes.get(pageName);
        if (pageStartTime == null) {
            Logger.error(LOG_TAG, "not found resume event of this page: " + pageName);
            return -1;
        }
        // Clearing the start means a second call without a new resume returns -1, so each resume
        // yields at most one duration. If the same name is resumed twice before this call, only
        // the later start is kept.
        pageStartTimes.put(pageName, null);
        return SystemClock.elapsedRealtime() - pageStartTime.longValue();
    }

    /**
     * 添加Activity.
     * 
     * @param activity
     *            Activity
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public boolean isReady() {
        return ready;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 和getEventDuration一起计算整个event的时长.
     * 
     * @param eventAction
     *            事件名
     */
    public void beginEvent(String eventAction) {
        if (eventAction == null || eventAction.length() == 0) {
            Logger.error(LOG_TAG, "invalid eventAction");
            return;
        }
        eventStartTimes.put(eventAction, SystemClock.elapsedRealtime());
    }

    public boolean removeActivity(Activity activity) {
        return activities.remove(activity);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * 和beginEvent一起计算整个event的时长.
     * 
     * @param eventAction
     *            事件名.
     * @return event时长
     */
    public long getEventDuration(String eventAction) {
        if (eventAction == null || eventAction.length() == 0) {
            Logger.error(LOG_TAG, "invalid eventAction");
            return -1;
        }
        Long o = (Long) eventStartTimes.get(eventAction);
        if (o == null) {
            Logger.error(LOG_TAG, "not found this begin event of this event action: " + eventAction);
            return -1;
        }
        // The same consume-once rule as getPageDuration applies: a repeated beginEvent keeps the
        // later time, and a second call here returns -1.
        eventStartTimes.put(eventAction, null);
        return SystemClock.elapsedRealtime() - o.longValue();
    }

    public void incrementPageCount() {
        pageCount++;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void incrementEventCount() {
        eventCount++;
    }

    public void resetCounters() {
        eventCount = 0;
        pageCount = 0;
    }

    /**
     * 是否有需要发送session信息.
     * 
     * @return boolean 强制发送session信息
     */
    public boolean isTimeForSessionVisits() {
        // The configured batch size is compared directly with elapsed milliseconds, and both the
        // time since the last resume and the time since resetSession must exceed it. Before
        // resetSession runs, startTime is 0, so the session time counts from boot.
        long batchSize = ReaperConfig.getInstance().getBatchSize();

        long timeSinceResume = getTimeSinceResume();

        boolean isTimeSinceResume = timeSinceResume > batchSize;
        boolean isTimeSinceStart = getTimeSinceStart() > batchSize;
        if (isTimeSinceResume && isTimeSinceStart) {
            Logger.info(LOG_TAG, "is Time For Add Session Visits");
            return true;
        }

        return false;
    }

    /**
     * Zeroes both counters and restarts the session clock that isTimeForSessionVisits reads.
     */
    public void resetSession() {
        resetCounters();
        startTime = SystemClock.elapsedRealtime();
    }

    public void markReady() {
        ready = true;
    }

}
