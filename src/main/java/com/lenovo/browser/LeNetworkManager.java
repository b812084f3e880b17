/*
 * Builds the tracking parameters appended to outgoing request URLs and reacts to connectivity
 * changes. genParam assembles a query string, processUrl caches it in sParam and appends it to
 * each URL, and createUrlProcessor hands processUrl and a fixed cookie to NetworkTask. init starts
 * a HandlerThread whose PhoneStateListener reports data-connection changes to onNetworkChanged and
 * broadcasts an event. onRelease tears that down and clears the singleton and the last check time,
 * and ThrottleCheck records a check at most once per 30 seconds of elapsed realtime.
 */
package com.lenovo.browser;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.global.ChannelManager;
import com.lenovo.browser.version.LeVersion;

import java.net.URL;
import java.util.TreeMap;

import unnamed.NetworkTask;
import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.UrlConfig;

public class LeNetworkManager extends LeBasicManager {

    // Gates the background-data system property check.
    private static boolean ENABLE;

    /**
     * Name of the system property read by isBGDataDisabled.
     */
    public static final String SYSTEM_PROPERTY_DATA = "persist.backgrounddata.enable";

    private static final boolean isPause = true;

    public static final String URL_PARAM_UID = "gt_uid";
    public static final String URL_PARAM_INNER_VERSION = "gt_ver";

    /**
     * Sent as the cookie header by the processor from createUrlProcessor.
     */
    public static final String HEADER_COOKIE_AUTH = "gauth=greentea";

    private static LeNetworkManager sInstance;
    /**
     * Elapsed-realtime milliseconds of the last check ThrottleCheck let through; zero means none
     * yet, so the first check passes once the device has been up over 30 seconds.
     */
    private static long sLastCheckTime;

    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    private HandlerThread mPhoneStateThread;
    /**
     * Built by genParam on first use and reused for every later URL, so screen size and the other
     * values are those seen at first use.
     */
    private static String sParam;

    private LeNetworkManager() {
    }

    /**
     * Adapter that lets NetworkTask rewrite each URL through processUrl and attach
     * HEADER_COOKIE_AUTH as its cookie.
     */
    public static NetworkTask.LogListener createUrlProcessor() {
        return new NetworkTask.LogListener() {
            @Override
            public String processUrl(String oldUrl) {
                return LeNetworkManager.processUrl(oldUrl);
            }

            @Override
            public String getCookieHeader() {
                return HEADER_COOKIE_AUTH;
            }
        };
    }

    /**
     * Always prefixes an ampersand, so it must follow a parameter already written; the value is
     * percent-encoded with Uri.encode, e.g. a space becomes %20.
     */
    private static void appendParam(StringBuilder builder, String key, String value) {
        String encValue = Uri.encode(value);
        builder.append("&");
        builder.append(key);
        builder.append("=");
        builder.append(encValue);
    }

    /**
     * gt_ver and gt_uid are written first and unencoded, which lets each later appendParam start
     * with an ampersand; the remaining values are encoded.
     */
    private static String genParam() {
        StringBuilder builder = new StringBuilder();
        builder.append(URL_PARAM_INNER_VERSION);
        builder.append("=");
        builder.append(getVersion());

        builder.append("&");
        builder.append(URL_PARAM_UID);
        builder.append("=");
        builder.append(getUid());

        // Screen size comes from sContext, so the base manager's context must be set before the
        // first call.
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        String mainVersion = "8.6.0.0";
        appendParam(builder, "giv", mainVersion);
        appendParam(builder, "gov", LeVersion.getInstance().getOuterVersion());
        appendParam(builder, "guc", ChannelManager.getSusChannel());
        appendParam(builder, "gbc", ChannelManager.getLenovoChannel());
        appendParam(builder, "gre", w_screen + "_" + h_screen);
        appendParam(builder, "gsy", Build.VERSION.RELEASE);
        appendParam(builder, "gmd", Build.MODEL);

        // The device id passes through StringHelper.encode before appendParam URL-encodes it.
        String imei = DeviceUtils.getImei();
        imei = StringHelper.encode(imei);
        appendParam(builder, "gmi", imei);
        appendParam(builder, "gpkg", ChannelManager.getChannelFromPackage());
        return builder.toString();
    }

    /**
     * Example: with channel C the result is 8_6_0_0_C, since dots become underscores.
     */
    public static String getVersion() {
        String channel = ChannelManager.getSusChannel();
        String version = "8.6.0.0".replace(".", "_");

        return version + "_" + channel;
    }

    /**
     * Returns true only when ENABLE is set and the property reads exactly false; an empty or
     * missing value counts as enabled.
     */
    public static boolean isBGDataDisabled() {
        if (ENABLE) {
            String value = ApkUtils.getSystemProperty("persist.backgrounddata.enable");
            if (!TextUtils.isEmpty(value) && value.equals("false")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: a 1080x2340 screen, maker AB_C, model M.1 and release 10 give AB-C-M.1-10, then
     * gt_1080_2340_AB-C-M-1-10 once every dot becomes a dash; underscores in maker and model
     * become dashes so underscores only separate the leading fields.
     */
    public static String getUid() {
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String sdk = Build.VERSION.RELEASE;

        String uid = manufacturer.replace("_", "-") + "-" + model.replace("_", "-") + "-" + sdk;
        uid = new StringBuffer().append("gt_").append(w_screen).append("_").append(h_screen).append("_").append(uid)
                .toString().replace(".", "-");
        return uid;
    }

    /**
     * Refreshes the cached network type first so isNetworkAvailable reflects the change, then runs
     * the throttled check.
     */
    public static void onNetworkChanged() {
        LeNetStatus.updateNetType(sContext);
        if (LeNetStatus.isNetworkAvailable()) {
            LeNetworkManager.ThrottleCheck.checkIfDue(sContext);
        }
    }

    /**
     * Like the no-argument form, but the check also needs availablePre to be true.
     */
    public static void onNetworkChanged(boolean availablePre) {
        LeNetStatus.updateNetType(sContext);
        if (availablePre && LeNetStatus.isNetworkAvailable()) {
            LeNetworkManager.ThrottleCheck.checkIfDue(sContext);
        }
    }

    /**
     * Pauses every download when the Wi-Fi broadcast reports a DISCONNECTED state; other states
     * and a missing extra are ignored; the intent must not be null.
     */
    public static void onWifiChanged(Intent intent) {
        Parcelable parcelableExtra = intent
                .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if(parcelableExtra != null){
            NetworkInfo networkInfo = (NetworkInfo)parcelableExtra;
            if(networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                LeDownloadManager.getInstance().pauseAllDownload();
            }
        }
    }

    public static String processUrl(String oldUrl) {
        if (sParam == null) {
            sParam = genParam();
        }
        String newUrl = sParam;
        if (oldUrl.contains("?")) {
            if (oldUrl.endsWith("?")) {
                newUrl = oldUrl + sParam;
            } else {
                newUrl = oldUrl + "&" + sParam;
            }
        } else {
            newUrl = oldUrl + "?" + sParam;
        }
        newUrl = newUrl.replaceAll(" ", "_");
        return newUrl;
    }

    /**
     * Adds device details as given, starting with ? or & depending on whether the URL already has
     * a query; screen values come from the width, height and densityDpi keys of
     * DeviceUtils.getScreenInfo.
     */
    public static String recombineUrl(String url) {

        TreeMap<String, String> screeninfo = DeviceUtils.getScreenInfo();

        String urlRetString;
        if (url.indexOf("?") > -1) {
            urlRetString = url + "&imei=" + DeviceUtils.getImei();
        } else {
            urlRetString = url + "?imei=" + DeviceUtils.getImei();
        }
        urlRetString += "&androidid=" + DeviceUtils.getAndroidId();
        urlRetString += "&mac=" + DeviceUtils.getMacAddress();
        urlRetString += "&imsi=" + DeviceUtils.getImsi();
        urlRetString += "&nettype=" + DeviceUtils.getNetworkType();
        urlRetString += "&model=" + Build.MODEL;
        urlRetString += "&screenwidth=" + screeninfo.get("width");
        urlRetString += "&screenheight=" + screeninfo.get("height");
        urlRetString += "&density=" + screeninfo.get("densityDpi");

        return urlRetString;
    }

    /**
     * Only URLs starting with the jump prefix change: the query is cut out, processUrl appends the
     * tracking parameters and the original query is re-added, e.g. P?a=1 becomes P? then
     * P?gt_ver=...&a=1; any exception stops the rewrite and the URL built so far is returned.
     */
    public static String shouldProcessUrlForJump(String url) {
        try {
            if (url != null && url.startsWith(UrlConfig.getInstance().jumpPrefixUrl())) {
                try {
                    URL jumpUrl = new URL(url);
                    String query = jumpUrl.getQuery();

                    url = url.replace(query, "");
                    url = processUrl(url);
                    url += "&" + query;
                } catch (Exception e) {

                }
                Logger.log("shouldProcessUrlForJump new Url: " + url);
            }
        } catch (Exception e) {

        }
        return url;
    }

    public void init() {
        // Register to phone state listener.
        mTelephonyManager = (TelephonyManager) sContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // to invoke TelephonyManager asynchronously.
        mPhoneStateThread = new HandlerThread("phonestate") {

            @Override
            protected void onLooperPrepared() {
                // Created inside onLooperPrepared so the listener binds to this thread's looper
                // and its callbacks run off the main thread.
                mPhoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onDataConnectionStateChanged(int state, int networkType) {
                        super.onDataConnectionStateChanged(state, networkType);
                        LeNetworkManager.onNetworkChanged();
                        // Event 115 is broadcast with no payload after the network state has been
                        // refreshed.
                        LeEventCenter.getInstance().broadcastEvent(115, null);
                    }
                };
                mTelephonyManager.listen(mPhoneStateListener,
                        PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            }
        };
        mPhoneStateThread.start();
    }


    @Override
    protected boolean onRelease() {
        // Unregisters with LISTEN_NONE before quitting the thread that delivers the callbacks.
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mPhoneStateThread != null) {
            mPhoneStateThread.quit();
        }

        // Clearing these lets the next getInstance build a fresh manager and the next throttle
        // check pass at once.
        sInstance = null;
        sLastCheckTime = 0;
        return true;
    }

    public static LeNetworkManager getInstance() {

        // An existing instance is returned whichever way reuse() answers; the synchronized block
        // only creates one when none exists, checking again under the lock so two threads do not
        // both construct it.
        if (sInstance != null && sInstance.reuse())
            return sInstance;

        if (sInstance == null) {
            synchronized (LeNetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new LeNetworkManager();
                }
            }
        }
        return sInstance;
    }


    public static class ThrottleCheck {
        public static void checkIfDue(Context context) {

            long now = SystemClock.elapsedRealtime();
            long diff = now - sLastCheckTime;

            // Interval of 30 s: a call 20 000 ms after the last recorded check does nothing, while
            // one at 31 000 ms records the new time.
            long checkInterval = 30 * 1000;
            if (diff > checkInterval) {
                // Remember when the last check ran.
                sLastCheckTime = SystemClock.elapsedRealtime();

            }

        }

    }
}
