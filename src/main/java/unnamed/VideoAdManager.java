/*
 * Fetches video ads, keeps the latest two in a shared static list and splices them into video
 * feeds. initAds starts one ad load at once and a second one second later on the main looper. Each
 * load builds a JSON body in buildAdRequest, posts it through requestAd, and on success appends
 * the converted VideoInfo to cachedAds, dropping the oldest entry once two are held. addAdsToList
 * inserts cached ads into a fetched list and then calls initAds again, so each merge refills the
 * cache for the next one. showAd opens an ad's deep link or falls back to an in-app details view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.videohome.bean.LeVideoAdBean;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.view.LeSmallAdDetails;
import com.lenovo.webkit.basic.UserAgentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single-constant enum used as a singleton; instance state is reached through INIT.
 */
public enum VideoAdManager {
    INIT;

    /**
     * Filled only by loadAd, which trims it to two entries; addAdsToList reads index 0 and index
     * 1.
     */
    public static volatile List<VideoInfo> cachedAds = new ArrayList<>();

    /**
     * The variant ids are chosen when the package name contains "zui", the default ids otherwise.
     * The plain id goes into app.pid, the secondary and tertiary ids are the impression positionid
     * of the first and delayed loads.
     */
    private String variantPlaceId = "YOUR_VARIANT_APP_PID";
    private String variantPlaceIdSecondary = "YOUR_VARIANT_PLACEMENT_ID_1";
    private String variantPlaceIdTertiary = "YOUR_VARIANT_PLACEMENT_ID_2";
    private String defaultPlaceId = "YOUR_DEFAULT_APP_PID";
    private String defaultPlaceIdSecondary = "YOUR_DEFAULT_PLACEMENT_ID_1";
    private String defaultPlaceIdTertiary = "YOUR_DEFAULT_PLACEMENT_ID_2";
    /**
     * Set by initAds. Before the first initAds it is null, so buildAdRequest takes the default
     * pid, and org.json drops the bundle key because put with a null value removes the mapping.
     */
    private String packageName;
    public static String adApiUrl = "https://ads.example/adx/api";
    /**
     * WeakHashMap keys are the URL strings; an entry can disappear once nothing else strongly
     * references its key, so hasCache may turn false for a URL that was put earlier.
     */
    public WeakHashMap<String, String> cache = new WeakHashMap<>();


    private interface AdCallback {
        void onAdLoaded(VideoInfo videoInfo);

        void onAdFailed();
    }

    /**
     * Builds one request holding a single impression for placeId sized to the screen, an app block
     * and a device block. requestId, the current millis from requestAd, is reused as root id, app
     * id and time. Any exception returns an empty string, which requestAd still posts.
     */
    private String buildAdRequest(long requestId, String placeId) {
        try {
            // Casting the map value to int throws if it is not an Integer, and that lands in the
            // catch below, yielding "".
            int width = (int) DeviceUtils.getScreenSize().get("width");
            int height = (int) DeviceUtils.getScreenSize().get("height");

            JSONObject root = new JSONObject();
            root.put("id", String.valueOf(requestId));
            root.put("version", "1.1");

            JSONObject imp = new JSONObject();
            imp.put("positionid", placeId);
            imp.put("adtype", "4");
            imp.put("w", width);
            imp.put("h", height);
            JSONArray ctypes = new JSONArray();
            ctypes.put("1");
            imp.put("ctype", ctypes);

            JSONArray imps = new JSONArray();
            imps.put(imp);

            root.put("imp", imps);

            JSONObject app = new JSONObject();
            String pid = defaultPlaceId;
            if (packageName != null && packageName.contains("zui")) {
                pid = variantPlaceId;
            }
            app.put("pid", pid);
            app.put("id", String.valueOf(requestId));
            app.put("bundle", packageName);
            app.put("name", "greentea");
            app.put("appv", "8.6.0.0");
            // The store package name and version code are added only when that package is
            // installed.
            if (ApkUtils.isAppInstalled("com.lenovo.leos.appstore")) {
                int versionCode = ApkUtils.getAppVersionCode("com.lenovo.leos.appstore");
                app.put("lestorepkg", "com.lenovo.leos.appstore");
                app.put("lestorevcode", versionCode);
            }

            root.put("app", app);


            JSONObject device = new JSONObject();
            device.put("type", "4");
            final String userAgent = LeExploreManager.getUASafely();
            device.put("ua", userAgent);
            device.put("anid", DeviceUtils.getAndroidId());
            device.put("imei", DeviceUtils.getImei());
            device.put("mac", DeviceUtils.getMac());
            device.put("imsi", DeviceUtils.getImsi());
            device.put("lang", Locale.getDefault().getLanguage());
            device.put("brand", DeviceUtils.getBrand());
            device.put("model", DeviceUtils.getModel());
            device.put("os", "1");
            device.put("osv", DeviceUtils.getOsVersion());
            // Wi-Fi is sent as "1", any other connection as "4".
            device.put("conntype", LeNetStatus.isWifi() ? "1" : "4");
            device.put("sw", width);
            device.put("sh", height);
            device.put("den", DeviceUtils.getDensity());
            device.put("ori", 1);
            device.put("jb", 0);

            root.put("device", device);
            root.put("time", requestId);

            return root.toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Mutates and returns the same list. The first cached ad goes in at index 4 only when the list
     * holds more than 4 items: 10 items give an 11-item list with the ad fifth, while exactly 4
     * items skip it. The second ad is appended at the end. Ads without a videoAdBean are skipped.
     */
    public static List<VideoInfo> addAdsToList(List<VideoInfo> remoteData) {
        if (INIT.cachedAds != null && INIT.cachedAds.size() > 0) {
            VideoInfo videoInfo = INIT.cachedAds.get(0);
            if (videoInfo.videoAdBean != null && remoteData.size() > 4) {
                remoteData.add(4, videoInfo);
            }

            if (INIT.cachedAds.size() > 1) {
                VideoInfo secondAd = INIT.cachedAds.get(1);
                if (secondAd.videoAdBean != null) {
                    remoteData.add(secondAd);
                }
            }
        }
        // Runs on every call, even with an empty cache, so the ads inserted now always come from
        // earlier loads.
        INIT.initAds(LeApplication.instance, UserAgentItem.getUserAgentManually());
        return remoteData;
    }


    /**
     * Sends the ad body with the caller's user agent and reports to the callback. onError only
     * calls super and never reaches the callback, so transport failures trigger neither onAdFailed
     * nor the not-shown report.
     */
    private void requestAd(final String userAgent, final String placeId, final AdCallback callback) {
        HeaderMap headers = new HeaderMap();
        final long current = System.currentTimeMillis();
        String url = adApiUrl;
        headers.put("User-Agent", userAgent);
        final String bodyStr = buildAdRequest(current, placeId);

        HttpRequest request = HttpClient.post(url).addHeaders(headers)
                .setJsonBody(bodyStr)
                .setNoCache(true);

        request.execute(new ResponseCallback<LeVideoAdBean>(LeVideoAdBean.class) {
            @Override
            public void onError(final HttpResult response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(final HttpResult response) {
                super.onSuccess(response);
                // Any payload that is not a LeVideoAdBean counts as a failure.
                if (response.getData() instanceof LeVideoAdBean) {
                    LeVideoAdBean leVideoAdBean = (LeVideoAdBean) response.getData();
                    VideoInfo info = leVideoAdBean.convertVideoInfo();
                    callback.onAdLoaded(info);
                } else {
                    callback.onAdFailed();
                }
            }
        });
    }

    private void loadAd(final String userAgent, final String placeId) {
        requestAd(userAgent, placeId, new AdCallback() {
            @Override
            public void onAdFailed() {
                VideoModuleTracker.reportAdNotShown();
            }

            @Override
            public void onAdLoaded(VideoInfo videoInfo) {
                if (videoInfo != null && videoInfo.videoAdBean != null) {
                    Logger.log("LeVideoAdBiz", "placeid: " + placeId + " bodyStr: " + videoInfo.videoAdBean.content);
                    // Keeps at most two ads: with [A, B] cached, a new C leaves [B, C].
                    if (cachedAds.size() >= 2) {
                        cachedAds.remove(0);
                    }
                    cachedAds.add(videoInfo);
                    VideoModuleTracker.reportAdShown();
                } else {
                    VideoModuleTracker.reportAdNotShown();
                }
            }
        });
    }

    /**
     * Returns null when the deep link was launched; otherwise returns the details view it created
     * and showed. The intent report at the end runs in both cases.
     */
    public LeSmallAdDetails showAd(final Activity activity, final ViewGroup containerView, final VideoInfo videoInfo) {
        final String deepLink = videoInfo.videoAdBean.deeplink;

        LeSmallAdDetails adDetails = null;
        if (TextUtils.isEmpty(deepLink) == false) {
            try {
                // The click report is sent before parsing, so it fires even when the link later
                // fails to open.
                AdTracker.INIT.reportDpClickTracks(videoInfo.videoAdBean);

                Intent intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing component and selector lets the parsed intent
                // reach only activities that accept links, not a class named inside the URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // setFlags replaces any flags that came from the URI with just NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

                AdTracker.INIT.reportDpUpTracks(videoInfo.videoAdBean);
            } catch (Exception e) {
                Logger.log("LeVideoAdBiz", e.getMessage());
                adDetails = new LeSmallAdDetails(activity, containerView);
            }
        } else {
            adDetails = new LeSmallAdDetails(activity, containerView);
        }

        if (adDetails != null) {
            adDetails.show3(videoInfo);
        }

        VideoModuleTracker.reportAdVideoIntent(videoInfo.url, deepLink);

        return adDetails;
    }

    /**
     * Must run before buildAdRequest can use the package name. Both loads append to cachedAds as
     * their responses arrive, so the order in the list follows arrival, not request order.
     */
    public void initAds(final Context context, final String userAgent) {
        packageName = context.getPackageName();
        String placeId = defaultPlaceIdSecondary;
        if (packageName.contains("zui")) {
            placeId = variantPlaceIdSecondary;
        }
        Logger.log("LeVideoAdBiz", " placeid1: " + placeId);
        loadAd(userAgent, placeId);

        // The handler is bound to the main looper, so the delayed load starts on the main thread
        // whichever thread called initAds.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String placeId = defaultPlaceIdTertiary;
                if (packageName.contains("zui")) {
                    placeId = variantPlaceIdTertiary;
                }
                Logger.log("LeVideoAdBiz", " placeid2: " + placeId);
                loadAd(userAgent, placeId);
            }
        }, 1000);
    }

    /**
     * Maps a URL to a value; a later put for the same URL replaces it.
     */
    public void putCache(String url, String ghSkip) {
        cache.put(url, ghSkip);
    }

    public boolean hasCache(String url) {
        return cache.containsKey(url);
    }

}
