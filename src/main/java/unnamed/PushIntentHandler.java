/*
 * Routes intents whose data URI path names a target (news detail, web page, videos, user center,
 * home screens, mini game) to browser screens, and records push statistics, SDK launch counts and
 * notification-prompt state. dispatchIntent is the entry point: it decodes the data URI, matches
 * the path against fixed keywords in a fixed order, and hands off to one open* handler, which sets
 * intentSource and usually calls trackPush. trackPush records only while the static pendingTrack
 * flag set by dispatchIntent is true, then clears both pendingTrack and intentSource, so one
 * dispatch yields at most one trackPush event. Persisted values share one private
 * SharedPreferences file named by AVATAR_FILE, reached through LeApplication.instance, and the
 * single constant INIT carries the mutable state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.lenovo.browser.DateHelper;
import com.lenovo.browser.LeApplication;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.CommonDialog;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.game.LeGameActivity;
import com.lenovo.browser.home.game.biz.LeGameBiz;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.thirdpush.UpushmessageUtils;
import com.lenovo.browser.videohome.LeVideoHomeWrapper;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;
import com.lenovo.browser.videohome.viewmodel.VideoHomeModel;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.pushsdk.api.PushClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public enum PushIntentHandler {
    INIT;
    /**
     * These are keys in the AVATAR_FILE preferences: RECORD_TIME holds the last SDK launch,
     * RECORD_NOTIFY_TIME the last notification prompt, and RECORD_NUM the same-day SDK launch
     * count.
     */
    private static final String RECORD_TIME = "record_time";
    private static final String RECORD_NOTIFY_TIME = "record_notify_time";
    private static final String AVATAR_FILE = "avatar_file";
    private static final String RECORD_NUM = "record_num";
    private static final String TAG = "pushbiz";

    /**
     * openUserCenter, openVideoHome and openNewsHome have no URI of their own, so they pass these
     * fixed URIs to trackPush as the tracked url.
     */
    private static final String user_center = "push://push.com/user_center";
    private static final String video_home = "push://push.com/video_home";
    private static final String news_home = "push://push.com/news_home";
    /**
     * parseParams searches for these markers. Each marker includes its "=" and also serves as the
     * map key, so a lookup must use params.get(params_p_url) and not "p_url".
     */
    private static final String params_channel = "channel=";
    private static final String params_short_video_url = "short_url=";
    private static final String params_p_id = "p_id=";
    private static final String params_p_url = "p_url=";
    private static final String params_small_id = "small_id=";
    private static final String params_game_id = "gameId=";
    /**
     * This name is used both as the intent extra that recordSdkLaunch checks and as the key of
     * trackPush's first statistics parameter.
     */
    private static final String source = "source";


    /**
     * Each open* handler sets this, and dispatchIntent sets it to "intent_other" when no path
     * matches. trackPush maps it to a source label and then resets it to "".
     */
    public String intentSource;
    public NewsItem newsDetail;
    private CommonDialog dialog;
    public static boolean pendingTrack =false;

    /**
     * The detail view opens only when p_url is present and is http or https. trackPush still runs
     * when nothing opens, with the whole decoded URI as the url.
     */
    private void openNewsDetail(Activity activity,String uri) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        intentSource = "intent_detail";
        HashMap<String, String> params = parseParams(uri);
        String push_url = params.get(params_p_url);
        if (!TextUtils.isEmpty(push_url) && isWebUrl(push_url)) {

            newsDetail = new NewsItem();
            newsDetail.setUrl(push_url);
            newsDetail.setSourceText("推荐");
            newsDetail.setTypeName("news");
            LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(newsDetail);
        }
        trackPush(uri, "push资讯模板");
    }

    /**
     * The handler re-reads and decodes the intent data itself. If on3rdInvoking returns true, read
     * mode has taken the intent and no window opens. Otherwise the URL opens in a new window
     * before dettachOtherWindows runs. This handler does not call trackPush.
     */
    private void openNetPage(Intent intent) {
        intentSource = "intent_net";
        Uri data = intent.getData();
        if (data != null) {
            String next = StringHelper.decode(data.toString());
            HashMap<String, String> params = parseParams(next);
            String push_url = params.get(params_p_url);
            if (!TextUtils.isEmpty(push_url) && isWebUrl(push_url)) {
                if(LeReadModeManager.getInstance().on3rdInvoking(intent))
                {
                    return;
                }
                LeControlCenter.getInstance().goUrlInNewWindow(push_url);
                LeControlCenter.getInstance().dettachOtherWindows();
            }
        }

    }

    private boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Markers are found by plain substring search over the whole string, and the first occurrence
     * wins. The text is not parsed as a query, so the markers' relative order matters.
     */
    private HashMap<String, String> parseParams(String uri) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // The value ends one character before "p_url=", which is assumed to be the separator:
            // "p_id=42&p_url=..." gives "42". If p_id is present without p_url, the end index goes
            // negative and substring throws.
            if (uri.contains(params_p_id)) {
                String push_id = uri.substring(uri.indexOf(params_p_id) + params_p_id.length(), uri.indexOf(params_p_url) - 1);
                Log.i(TAG, "parseUrl push_id: " + push_id);
                params.put(params_p_id, push_id);

            }
            // Later &-parameters are not split off here; they stay inside the URL value.
            if (uri.contains(params_p_url)) {
                String push_url = uri.substring(uri.indexOf(params_p_url) + params_p_url.length(), uri.length() - 1);
                Log.i(TAG, "parseUrl push_url:" + push_url);
                params.put(params_p_url, push_url);
            }


            Log.i(TAG, "parseUrl url.contains:" + uri.contains(params_small_id));
            if (uri.contains(params_small_id)) {
                // The value runs to the end of the string, so small_id (like gameId below) must be
                // the last parameter: "small_id=abc&x=1" yields "abc&x=1".
                String videoId = uri.substring(uri.indexOf(params_small_id) + params_small_id.length());
                Log.i(TAG, "parseUrl videoId:" + videoId);
                params.put(params_small_id, videoId);
            }

            if (uri.contains(params_channel)) {
                // The value ends one character before "short_url=": "channel=tech&short_url=..."
                // gives "tech". If channel is present without short_url, substring throws.
                String push_channel = uri.substring(uri.indexOf(params_channel) + params_channel.length(), uri.indexOf(params_short_video_url) - 1);
                Log.i(TAG, "parseUrl short_channel: " + push_channel);
                params.put(params_channel, push_channel);

            }

            if (uri.contains(params_short_video_url)) {
                String short_video_url = uri.substring(uri.indexOf(params_short_video_url) + params_short_video_url.length(), uri.length() - 1);
                Log.i(TAG, "parseUrl short_url:" + short_video_url);
                params.put(params_short_video_url, short_video_url);
            }

            if (uri.contains(params_game_id)) {
                String game_id = uri.substring(uri.indexOf(params_game_id) + params_game_id.length());
                Log.i(TAG, "parseUrl game_url:" + game_id);
                params.put(params_game_id, game_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return params;
    }

    /**
     * gameid is null when "gameId=" is absent or parsing stopped early; it is passed to
     * getGameLoadUrl unchanged. Two tracking calls follow: trackPush, then LeGameBiz.trackEvent.
     */
    private void openSmallGame(Activity activity, String uri) {
        intentSource = "intent_smallgame";
        HashMap<String, String> params = parseParams(uri);
        String gameid = params.get(params_game_id);
        String url = LeGameBiz.getGameLoadUrl(gameid);
        LeGameActivity.start(activity, url);
        trackPush(uri, "小游戏");
        LeGameBiz.trackEvent(uri,"pushgame");

    }


    /**
     * The handler acts only on a non-empty small_id. It broadcasts event 302 and opens video home
     * before the video info is fetched.
     */
    private void openSmallVideo(Intent intent) {
        intentSource = "intent_video";
        Uri data = intent.getData();
        if (data != null) {
            String uri = StringHelper.decode(data.toString());
            HashMap<String, String> params = parseParams(uri);
            String videoId = params.get(params_small_id);
            if (!TextUtils.isEmpty(videoId)) {
                LeEventCenter.getInstance().broadcastEvent(302, 0);
                LeControlCenter.getInstance().goVideoHome();
                // onFailed does nothing, so a failed load leaves video home open and records no
                // push event.
                VideoFeedRepository.INIT.loadVideoInfo(videoId, new VideoFeedRepository.VideoInfoCallback() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onLoaded(VideoInfo videoInfo) {
                        videoInfo.channelName = "小视频";
                        if (videoInfo.videoDetail != null) {
                            // The stream URL and title are tracked only when videoDetail exists.
                            // The posted list holds just this one video, sent with code 4098.
                            trackPush(videoInfo.videoDetail.streamUrl, videoInfo.title);
                        }
                        VideoModuleTracker.pushLaunch = true;

                        ArrayList<VideoInfo> videoInfoList = new ArrayList<>();
                        videoInfoList.add(videoInfo);
                        VideoHomeModel.getInstance().post(new CodedEvent(4098, videoInfoList,0));
                    }
                });
            }
        }


    }

    /**
     * The user center always opens without any URI check and is tracked with the fixed user_center
     * URI.
     */
    private void openUserCenter() {
        intentSource = "intent_user";
        LeEventCenter.getInstance().broadcastEvent(302, 0);
        LeControlCenter.getInstance().goUserHome();
        trackPush(user_center, "个人中心");
    }

    /**
     * The handler requires short_url. The channel value, which may be null, becomes both the
     * item's content type and the trackPush title, and the item is posted with code 4097.
     */
    private void openShortVideo(Intent intent) {
        intentSource = "intent_short";
        Uri data = intent.getData();
        if (data != null) {
            String uri = StringHelper.decode(data.toString());
            HashMap<String, String> params = parseParams(uri);
            String shortVdieo = params.get(params_short_video_url);
            String type = params.get(params_channel);
            if (!TextUtils.isEmpty(shortVdieo)) {
                LeEventCenter.getInstance().broadcastEvent(302, 0);
                LeControlCenter.getInstance().goVideoHome();
                NewsItem shortItem = new NewsItem();
                shortItem.setContentType(type);
                shortItem.setUrl(shortVdieo);
                VideoHomeModel.getInstance().post(new CodedEvent(4097, shortItem));
                trackPush(shortVdieo, type);
            }
        }
    }

    private void openVideoHome() {
        intentSource = "intent_videohome";
        LeEventCenter.getInstance().broadcastEvent(302, 0);
        LeControlCenter.getInstance().goVideoHome();
        trackPush(video_home, "视频模块");
    }

    /**
     * The launch is counted only when the "source" extra equals "sdk". For example, if the last
     * record was yesterday and the count is 5, the count resets to 1. On the first launch ever,
     * RECORD_TIME reads 0, which is not the same day, so the count also becomes 1.
     */
    private void recordSdkLaunch(Intent intent) {
        String dataSource = intent.getStringExtra(source);
        if (!TextUtils.isEmpty(dataSource) && TextUtils.equals(dataSource, "sdk")) {
            Log.i(TAG, "---dispatchIntent--source-----");
            if (LeApplication.instance != null) {
                Context mContext = LeApplication.instance;
                SharedPreferences sp = mContext.getSharedPreferences(AVATAR_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                if (DateHelper.INIT.isSameDay(new Date(System.currentTimeMillis()), new Date(getLastRecordTime()))) {
                    // getRecordCount reads RECORD_NUM, so the stored count grows by one per
                    // launch.
                    editor.putLong(RECORD_NUM, getRecordCount() + 1);
                } else {
                    editor.putLong(RECORD_NUM, 1);
                }
                editor.commit();
                // The time must be saved after the count, because the same-day test above reads
                // the previous RECORD_TIME; saving first would always see the same day.
                saveRecordTime();
            }
        }
    }

    private void openNewsHome() {
        intentSource = "intent_newhome";
        LeEventCenter.getInstance().broadcastEvent(302, 0);
        LeControlCenter.getInstance().goNewsHome();
        trackPush(news_home, "首页");
    }


    /**
     * This switches to home only when the current wrapper is a LeVideoHomeWrapper. dispatchIntent
     * calls it before the news detail and web page handlers.
     */
    private void switchVideoToHome() {
        if (LeControlCenter.getInstance().getCurrentWrapper() != null
                && LeControlCenter.getInstance().getCurrentWrapper() instanceof LeVideoHomeWrapper) {
            LeVideoHomeWrapper videoHomeWrapper = (LeVideoHomeWrapper) LeControlCenter.getInstance().getCurrentWrapper();
            videoHomeWrapper.switchToHome(false);
        }
    }


    /**
     * commit writes synchronously, and its boolean result is ignored here and in the other
     * writers.
     */
    private void saveRecordTime() {
        if (LeApplication.instance != null) {
            Context mContext = LeApplication.instance;
            SharedPreferences sp = mContext.getSharedPreferences(AVATAR_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(RECORD_TIME, System.currentTimeMillis());
            editor.commit();
        }

    }

    private void saveNotifyTime() {
        if (LeApplication.instance != null) {
            Context mContext = LeApplication.instance;
            SharedPreferences sp = mContext.getSharedPreferences(AVATAR_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(RECORD_NOTIFY_TIME, System.currentTimeMillis());
            editor.commit();
        }

    }

    /**
     * A missing value defaults to 0 (the epoch), so a never-recorded time always compares as long
     * ago.
     */
    private long getLastRecordTime() {
        Context mContext = LeApplication.instance;
        SharedPreferences sp = mContext.getSharedPreferences(AVATAR_FILE, Context.MODE_PRIVATE);
        return sp.getLong(RECORD_TIME, 0);
    }

    private long getRecordCount() {
        Context mContext = LeApplication.instance;
        SharedPreferences sp = mContext.getSharedPreferences(AVATAR_FILE, Context.MODE_PRIVATE);
        return sp.getLong(RECORD_NUM, 0);
    }

    private long getNotifyTime() {
        Context mContext = LeApplication.instance;
        SharedPreferences sp = mContext.getSharedPreferences(AVATAR_FILE, Context.MODE_PRIVATE);
        return sp.getLong(RECORD_NOTIFY_TIME, 0);
    }

    /**
     * Without a home ViewControl nothing is cleared; otherwise the screen is cleared before view
     * state 2 is set.
     */
    public void clearHomeScreen() {
        HomeViewControl.ViewControl homeViewControl = LeHomeManager.getInstance().getHomeViewControlInterface();
        if (homeViewControl != null) {
            LeControlCenter.getInstance().clearScreen();
            homeViewControl.setViewState(2);
        }
    }


    /**
     * getPushState defaults to 1 when nothing is saved, and checkNotification treats 1 with
     * notifications enabled as needing no dialog.
     */
    public void savePushState(int state) {
        if (LeApplication.instance != null) {
            Context mContext = LeApplication.instance;
            SharedPreferences sp = mContext.getSharedPreferences(AVATAR_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("push_state", state);
            editor.commit();
        }

    }

    public void initSdk(Context mContext) {
        PushClient.getInstance(mContext).init(com.lenovo.browser.core.utils.DeviceUtils.getDeviceId());
        Log.i(TAG, "--------initSdk----");
    }

    /**
     * The prompt check runs only when more than 10 days have passed since RECORD_NOTIFY_TIME by
     * DateHelper.daysBetween; a first run reads 0, so it always qualifies. If the last prompt was
     * 3 days ago, onComplete runs at once.
     */
    public void checkNotification(Context mContext, DialogCallback dialogCallback) {
        long notifyTime = getNotifyTime();
        long currTime = System.currentTimeMillis();
        int time = DateHelper.INIT.daysBetween(new Date(notifyTime), new Date(currTime));
        Log.i(TAG, "checkNotificationEnabled lastTime:" + notifyTime + "  currTime:" + currTime + "  betweens:" + time);
        if (time > 10) {
            boolean enabled = isNotificationEnabled(mContext);
            // This path does not save the notify time, so every later call repeats the enabled and
            // state check.
            if (enabled && getPushState() == 1) {
               dialogCallback.onComplete();
            } else {
                dialog = new CommonDialog(mContext, new CommonDialog.Builder()
                        .setTitle(mContext.getString(R.string.push_dialog_title))
                        .setMessage(mContext.getString(R.string.push_dialog_content))
                        .setNegativeButton(mContext.getString(R.string.push_dialog_cancle), new CommonDialog.ButtonListener() {
                            @Override
                            public void onClick() {
                                // The listeners reach the dialog through the field, which is
                                // nulled after dismissal.
                                dialog.dismiss();
                                dialog = null;
                                dialogCallback.onComplete();
                            }
                        }).setPositiveButton(mContext.getString(R.string.push_dialog_goset), new CommonDialog.ButtonListener() {
                            @Override
                            public void onClick() {
                                // Settings open only if notifications are still off; otherwise a
                                // toast shows. Either way the handler then saves push state 1,
                                // passes false to setSwitchStatus, and sends true to setting item
                                // 7.
                                if (!isNotificationEnabled(mContext)) {
                                    openNotificationSettings(mContext);
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.push_state_open), Toast.LENGTH_LONG).show();
                                }
                                savePushState(1);
                                UpushmessageUtils.setSwitchStatus(mContext.getApplicationContext(), false);
                                LeSettingManager.getInstance().getItem(7).onValueChanged(Boolean.valueOf(true));
                                dialog.dismiss();
                                dialog = null;
                                dialogCallback.onComplete();

                            }
                        }));

                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                // The notify time is saved as soon as the dialog shows, so the next 10-day wait
                // starts whether or not a button is pressed.
                saveNotifyTime();
            }
        } else {
            dialogCallback.onComplete();
        }


    }


    /**
     * This method ignores pendingTrack. An empty or null url records a launcher entry; any other
     * url records a web_brower entry labelled as other with that url.
     */
    public void trackEntry(String url){

        if(TextUtils.isEmpty(url)){
           //empty from app laucher
            LeStatisticsManager.trackEvent("laucher","entryenter",null,0);
        }else {
            //from 3rd invoking
            ParamMap pushParams = new ParamMap();
            pushParams.put(1, "source", "其他");
            pushParams.put(2, "url", url);

            LeStatisticsManager.trackEvent("web_brower", "entryenter", null, 0,pushParams);
        }
    }

    /**
     * The about:blank return happens before the flags are cleared, so tracking stays pending for a
     * later call.
     */
    public void trackPush(String url, String title) {
        if(!pendingTrack)
            return;
        // url为about:blank时不进行统计
        if (url.contains("about:blank"))
            return;

        ParamMap pushParams = new ParamMap();
        // Each intentSource value maps to one label; an empty or unknown value leaves the label
        // "".
        String pushSoure = "";
        if (TextUtils.equals(intentSource, "intent_detail")) {
            pushSoure = "push资讯模板";
        }
        if (TextUtils.equals(intentSource, "intent_net")) {
            pushSoure = "push网页模板";
        }
        if (TextUtils.equals(intentSource, "intent_video")) {
            pushSoure = "push小视频模板";
        }
        if (TextUtils.equals(intentSource, "intent_short")) {
            pushSoure = "push短视频模板";
        }
        if (TextUtils.equals(intentSource, "intent_user")) {
            pushSoure = "个人中心";
        }
        if (TextUtils.equals(intentSource, "intent_newhome")) {
            pushSoure = "首页";
        }
        if (TextUtils.equals(intentSource, "intent_videohome")) {
            pushSoure = "视频模块";
        }
        if (TextUtils.equals(intentSource, "intent_smallgame")) {
            pushSoure = "小游戏";
        }
        if (TextUtils.equals(intentSource, "intent_other")) {
            pushSoure = "其他";
        }
        Log.i(TAG, "trackEvent url: " + url + " title:" + title + "  source:" + pushSoure);
        pushParams.put(1, source, pushSoure);
        pushParams.put(2, "url", url);
        pushParams.put(3, "title", title);
        LeStatisticsManager.trackEvent("web_brower", "entryenter", null, 0, pushParams);

        // Resetting both values here makes later trackPush calls no-ops until dispatchIntent arms
        // tracking again.
        intentSource = "";
        pendingTrack = false;
    }

    /**
     * The method returns true when a keyword handler ran or when the URI is empty or an
     * "intent:#Intent" string. It returns false when data is null or no path keyword matches.
     */
    public boolean dispatchIntent(Intent intent, Activity activity) {
        // Fullscreen is cleared for every intent, including those that return false.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Uri data = intent.getData();
        // The SDK launch is counted before the data check, so launches without a data URI still
        // count.
        recordSdkLaunch(intent);
        if (data != null) {
            String uri = StringHelper.decode(data.toString());
            Log.i(TAG, "-----dispatchIntent-----" + uri);

            // These cases return before pendingTrack is set, so nothing is tracked for them.
            if (TextUtils.isEmpty(uri)|| uri.contains("intent:#Intent")) {
                Log.i(TAG, "the intent url is null, just open app ");
                return true;
            }

            // Tracking is armed before routing so the handler's trackPush call records.
            pendingTrack = true;
            if (!LeControlCenter.getInstance().isGreenTeanIntent(intent)) {
                //非绿茶跳转按第三方调用处理
                LeControlCenter.getInstance().set3rdInvokeFlag(true);
            }
            String host = data.getHost();
            String path = data.getPath();
            // Keywords are matched as substrings in this order, and the first match wins. For
            // example, a path "/short_video_home" contains both "short_video" and "video_home" but
            // goes to openShortVideo. Only the news detail and web page branches first leave video
            // home.
            if (!TextUtils.isEmpty(path) && path.contains("news_detail")) {
                switchVideoToHome();
                openNewsDetail(activity,uri);
                return true;
            }
            if (!TextUtils.isEmpty(path) && path.contains("news_net")) {
                switchVideoToHome();
                openNetPage(intent);
                return true;
            }
            if (!TextUtils.isEmpty(path) && path.contains("small_video")) {
                openSmallVideo(intent);
                return true;
            }
            if (!TextUtils.isEmpty(path) && path.contains("short_video")) {
                openShortVideo(intent);
                return true;
            }

            if (!TextUtils.isEmpty(path) && path.contains("user_center")) {
                openUserCenter();
                return true;
            }

            if (!TextUtils.isEmpty(path) && path.contains("video_home")) {
                openVideoHome();
                return true;
            }
            if (!TextUtils.isEmpty(path) && path.contains("news_home")) {
                openNewsHome();
                return true;
            }
            if (!TextUtils.isEmpty(path) && path.contains("small_game")) {
                openSmallGame(activity, uri);
                return true;
            }
            Log.i(TAG, "dispatchIntent host: " + host + " path:" + path);

            // Tracking stays armed with this source, so a later trackPush call labels its event as
            // other.
            intentSource = "intent_other";
        }
        return false;
    }


    public int getPushState() {
        Context mContext = LeApplication.instance;
        SharedPreferences sp = mContext.getSharedPreferences(AVATAR_FILE, Context.MODE_PRIVATE);
        return sp.getInt("push_state", 1);

    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity.
     */
    public void openNotificationSettings(Context mContext) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 26 and above uses the platform extras, and API 21–25 uses "app_package" and
            // "app_uid". Below 21 the intent has neither action nor component, so startActivity
            // throws and the fallbacks run.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, mContext.getApplicationInfo().uid);
            }
            if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 26) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", mContext.getPackageName());
                intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
            }

            mContext.startActivity(intent);
        } catch (Exception e) {
            // The first fallback opens this app's details page. If that also throws, general
            // settings open.
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
            } catch (Exception e2) {
                // 抛出异常就直接打开设置页面
                mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        }
    }


    /**
     * The method returns false when the check throws.
     */
    public boolean isNotificationEnabled(Context mContext) {
        boolean opChecker = false;
        try {
            opChecker = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opChecker;
    }

    /**
     * checkNotification calls this directly when no dialog is needed, or when either dialog button
     * is pressed.
     */
    public interface DialogCallback {
        void onComplete();
    }


}
