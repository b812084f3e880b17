/*
 * Sends video-module analytics events through LeStatisticsManager.trackEvent, each built as a
 * ParamMap of numbered key/value pairs, and holds static flags and counters for the module. Every
 * method is static and runs on the caller's thread. The duration reports expect start times taken
 * from SystemClock.elapsedRealtime. reportVideoModuleClick consumes pushLaunch, so that flag must
 * be set before the next module click for the click to count as a push launch.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.videohome.fragment.LeVideoHomeFrg;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class VideoModuleTracker {

    public static boolean videoHomeLaunched;

    /**
     * When true, the next reportVideoModuleClick reports by_push_video_detail and resets it, so
     * only one click is credited to the push.
     */
    public static boolean pushLaunch;

    public static boolean pendingPlay;

    public static boolean pendingDetail;

    public static String lastChannel;

    public static boolean pendingReport;

    /**
     * Running totals since the process started, and each report sends the new total: the third
     * reportAdShown call sends ad_show "3". volatile makes each write visible across threads.
     */
    public static volatile int adShownCount;
    public static volatile int adNotShownCount;

    public static void reportVideoModuleClick() {
        // Sets LeVideoHomeFrg.sPendingRefresh on every module click, whether push-launched or not.
        LeVideoHomeFrg.sPendingRefresh = true;
        ParamMap params = new ParamMap();
        if (pushLaunch) {
            params.put(1, "action", "by_push_video_detail");
            // Cleared here so that a later tab click is not reported as a push launch.
            pushLaunch = false;
        } else {
            params.put(1, "action", "by_tab");
        }
        LeStatisticsManager.trackEvent("video_module", "click", null, 0, params);
    }

    public static void reportPauseDuration(long start) {
        // Elapsed milliseconds since start, so start must come from elapsedRealtime: a start of
        // 10000 read at 13500 gives duration "3500". start_time is sent raw, so it is
        // uptime-based, not wall-clock.
        long l = SystemClock.elapsedRealtime() - start;
        Logger.log("videobiz", " 暂停离开 时长  = " + l);
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "duration", "" + l);
        paramMap.put(2, "start_time", start + "");
        LeStatisticsManager.trackEvent("video_module_small_duration", "click", null, 0, paramMap);
    }

    public static void reportShortDuration(long start, String channel) {
        long l = SystemClock.elapsedRealtime() - start;
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "duration", "" + l);
        // The channel is optional. With an empty one the event carries only duration and
        // start_time, and nothing is logged.
        if (!TextUtils.isEmpty(channel)) {
            paramMap.put(2, "channel", channel);
            Logger.log("videobiz", " 暂停离开 时长  = " + l);
        }
        paramMap.put(3, "start_time", start + "");
        LeStatisticsManager.trackEvent("video_module_short_duration", "click", null, 0, paramMap);
    }

    public static void reportChannelClick(String channel) {
        // An empty or null channel sends no event at all.
        if (TextUtils.isEmpty(channel))
            return;

        ParamMap params = new ParamMap();
        params.put(1, "channel", channel);

        LeStatisticsManager.trackEvent("video_module_channel", "click", null, 0, params);
    }

    public static void reportPlayClick(String channel, String path) {
        ParamMap params = new ParamMap();
        // Channel and title are each optional; the event is sent even when both are empty.
        if (!TextUtils.isEmpty(channel))
            params.put(1, "channel", channel);
        if (!TextUtils.isEmpty(path))
            params.put(2, "title", path);
        LeStatisticsManager.trackEvent("video_module_play", "click", null, 0, params);
    }

    public static void reportPlayDislike(String channel, String path, String dislike) {
        ParamMap params = new ParamMap();
        if (!TextUtils.isEmpty(channel))
            params.put(1, "channel", channel);
        if (!TextUtils.isEmpty(path))
            params.put(2, "title", path);
        // The reason is put unconditionally, even when it is empty or null.
        params.put(3, "reason", dislike);
        LeStatisticsManager.trackEvent("video_module_play_dislike", "click", null, 0, params);
    }

    public static void reportChannelRefresh(boolean pull, String channel) {
        if (TextUtils.isEmpty(channel))
            return;
        ParamMap params = new ParamMap();
        // pull true reports by_pull and false reports by_up; an empty channel drops the event
        // before this point.
        params.put(1, "action", pull ? "by_pull" : "by_up");
        params.put(2, "channel", channel);
        LeStatisticsManager.trackEvent("video_module_channel_refresh", "click", null, 0, params);
    }

    public static void reportAdShown() {
        adShownCount++;
        ParamMap params = new ParamMap();
        params.put(1, "ad_show", "" + adShownCount);
        // Shown and not-shown counts share the count/video_module_ad event and are told apart by
        // their key.
        LeStatisticsManager.trackEvent("count", "video_module_ad", null, 0, params);
    }

    public static void reportPushNewsSetting(String action) {
        ParamMap params = new ParamMap();
        if (!TextUtils.isEmpty(action))
            params.put(1, "action", action);
        LeStatisticsManager.trackEvent("setting_push_news", "click", null, 0, params);
    }

    public static void reportPlayPraise(String channel, String path) {
        ParamMap params = new ParamMap();
        if (!TextUtils.isEmpty(channel))
            params.put(1, "channel", channel);
        if (!TextUtils.isEmpty(path))
            params.put(2, "title", path);
        LeStatisticsManager.trackEvent("video_module_play_praise", "click", null, 0, params);
    }

    public static void reportAdNotShown() {
        adNotShownCount++;
        ParamMap params = new ParamMap();
        params.put(1, "ad_no_show", "" + adNotShownCount);
        LeStatisticsManager.trackEvent("count", "video_module_ad", null, 0, params);
    }

    public static void reportAdVideoPlay(String url) {
        ParamMap params = new ParamMap();
        // The url is sent as given, without the empty check that reportAdVideoDown makes.
        params.put(1, "url", url);
        LeStatisticsManager.trackEvent("ad_video_play", "video_module_ad", null, 0, params);
    }

    public static void reportPlayShare(String channel, String path) {
        // The channel is required here, unlike in reportPlayClick; the title stays optional.
        if (TextUtils.isEmpty(channel))
            return;
        ParamMap params = new ParamMap();
        if (!TextUtils.isEmpty(channel))
            params.put(1, "channel", channel);
        if (!TextUtils.isEmpty(path))
            params.put(2, "title", path);
        LeStatisticsManager.trackEvent("video_module_play_share", "click", null, 0, params);
    }

    public static void reportAdVideoDown(String url) {
        if (TextUtils.isEmpty(url))
            return;
        ParamMap params = new ParamMap();
        params.put(1, "url", url);
        LeStatisticsManager.trackEvent("ad_video_down", "video_module_ad", null, 0, params);
    }

    public static void reportShortDetailClick(String channel, String path) {
        ParamMap params = new ParamMap();
        if (!TextUtils.isEmpty(channel))
            params.put(1, "channel", channel);
        if (!TextUtils.isEmpty(path))
            params.put(2, "title", path);
        LeStatisticsManager.trackEvent("video_module_short_detail", "click", null, 0, params);
    }

    public static void reportAdVideoInstall(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return;
        ParamMap params = new ParamMap();
        // The package name is sent under the key url.
        params.put(1, "url", packageName);
        LeStatisticsManager.trackEvent("ad_video_install", "video_module_ad", null, 0, params);
    }

    public static void reportAdVideoIntent(String downloadLink, String intentLinkV2) {
        // intentLinkV2 wins when it is non-empty; otherwise downloadLink is sent, even if it is
        // empty too.
        String url = TextUtils.isEmpty(intentLinkV2) ? downloadLink : intentLinkV2;
        ParamMap params = new ParamMap();
        params.put(1, "url", url);
        LeStatisticsManager.trackEvent("ad_video_intent", "video_module_ad", null, 0, params);
    }
}
