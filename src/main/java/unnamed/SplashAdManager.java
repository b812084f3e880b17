/*
 * Runs the splash ad flow. It decides from stored preferences whether a splash is due, builds the
 * splash view and sends one ad request, then parses the reply into a SplashAdModel for the view.
 * It also expands tracking macros before sending report URLs. One shared instance holds the
 * current request, view and shown model, so getSplashView has to run before a reply arrives or the
 * view gets no model. fetchSplashConfig writes the same preference keys that shouldShowSplash and
 * getSplashView read later. release and cancelRequest remove this manager as the request's
 * callback.
 */
package unnamed;

import com.lenovo.browser.core.net.LeNetStatus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.basic.UserAgentItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SplashAdManager implements NetworkTask.NetworkTaskCallback {

    /**
     * Created lazily by getInstance; after that every caller shares this one object and its
     * request, view and model.
     */
    private static SplashAdManager instance = null;
    /**
     * Holds the model from the latest successful reply. It is replaced on every success, even when
     * its ad type is not passed to the view, and getShowType reads it.
     */
    private SplashAdModel showModel; //当前显示的广告
    SplashAdView splashView;
    S2sAdRequest adRequest;
    /**
     * The stored adx setting picks the endpoint: 1 selects this URL, any other value selects
     * adxUrl.
     */
    private String adUrl = "https://ad.browser.example/adx/api";
    private String adxUrl = "https://adcore.browser.example/adxcore/api/ssp";
    /**
     * Only ever cleared, in release.
     */
    private SplashConfigTask helper;

    /**
     * The fast path returns an existing instance without locking. The second null check inside the
     * class lock means concurrent first calls still end up sharing one object.
     */
    public static SplashAdManager getInstance() {
        if (instance != null) {
            return instance;
        }

        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes this manager as the previous request's callback before replacing it, so only the
     * newest request reports back here. The view's request timer starts only after the request has
     * been issued.
     */
    private void requestSplashAd(int adx, String reqPkg) {
        String req = null;
        //清理之前的请求
        if (adRequest != null) {
            adRequest.setCallback(null);
            adRequest = null;
        }
        // For example, adx 1 uses adUrl with isADX true, while adx 0 or 2 uses adxUrl with isADX
        // false.
        boolean isADX = true;
        if (adx == 1) {
            isADX = true;
            req = adUrl;
        } else {
            isADX = false;
            req = adxUrl;
        }

        adRequest = new S2sAdRequest(req, isADX, reqPkg);

        adRequest.setCallback(this);
        adRequest.request(null, false, null);
        if (splashView != null) {
            splashView.startRequestTimer();
        }
    }

    /**
     * Returns the redirect strategy saved by fetchSplashConfig from "curltodeep", or 0 if no
     * config has stored one yet.
     */
    public int getCurlToDeepLink(Context context) {
        int curlToDeepLink = LeSharedPrefManager.getFactory().createStore().readInt(context, "pref__splash_curltodeeplink", 0);
        Log.i("AdTest", "get curltodeep:" + curlToDeepLink);
        return curlToDeepLink;
    }

    /**
     * Decides on resume whether enough time has passed since lastTime (a millisecond timestamp) to
     * show the splash again. Only the interval mode can return true.
     */
    public boolean shouldShowSplash(Context context, long lastTime) {
        //检查开关
        PrefStore store = LeSharedPrefManager.getFactory().createStore();
        String onOff = store.readString(context, "pref_splash_status", "0");
        // A stored "0" blocks the splash. An empty value or any other value falls through to the
        // type check.
        if (!TextUtils.isEmpty(onOff) && onOff.equals("0")) {
            //没有启动开关
            return false;
        }
        // The type defaults to "1" (cold start). Only "2" reaches the interval test, so cold-start
        // mode always returns false here.
        String type = store.readString(context, "pref_splash_type", "1");
        //只有是间隔 冷启的有广告
        if (!TextUtils.isEmpty(type) && type.equals("2")) {
            //取间隔时间
            int intervalTime = store.readInt(context, "pref__splash_interval", 10);
            Log.i("AdTest", "resume check lasttime:" + lastTime + " interval:" + intervalTime + " " + System.currentTimeMillis());
            // Worked example: an interval of 10 minutes is 600000 ms. A lastTime 11 minutes ago
            // gives 660000 > 600000, so the result is true; exactly 10 minutes gives false. The
            // product is computed in int, so it only stays correct for intervals up to 35791
            // minutes.
            if ((System.currentTimeMillis() - lastTime) > (intervalTime * 60 * 1000)) {
                //大于间隔时间才显示闪屏
                return true;
            }
        }
        return false;
    }



    /**
     * Refreshes the network state first and returns null when offline, unless debug is set. The
     * view is created once, reused on later calls, and has this manager re-attached each time.
     */
    public View getSplashView(Context context, boolean debug) {
        LeNetStatus.updateNetType(context);
        if (LeNetStatus.isNetworkAvailable() || debug) {
            PrefStore store = LeSharedPrefManager.getFactory().createStore();
            String onOff = store.readString(context, "pref_splash_status", "0");
            int adx = store.readInt(context, "pref__splash_adx", 1);
            if (splashView == null)
                splashView = new SplashAdView(context);
            if (splashView != null) {
                splashView.setManager(this);
                // The device-level disable only overrides the local copy for this call; the stored
                // status is not rewritten.
                if (DeviceUtils.isSplashDisabled(context)) {
                    onOff = "0";
                }
                // Any status other than "0", including an empty one, sends an ad request.
                // Otherwise no request is made and the view only runs its finish timer.
                if (TextUtils.isEmpty(onOff) || !onOff.equals("0")) {
                    //进行请求
                    requestSplashAd(adx, context.getPackageName());
                } else {
                    splashView.startFinishTimer();
                }
                return splashView;
            }
        }
        return null;
    }

    @Override
    public void onRequestFail() {
        LeEventCenter.getInstance().broadcastEvent(4001);
        LeStatisticsManager.trackEvent("splash_request_failed", "splash", null, 0, new ParamMap());
    }

    /**
     * Fills the default value for each macro. Offsets default to "-999" when no touch position is
     * given, and the event time is read at call time, so each report gets its own timestamp.
     */
    private void fillMacros(Map<String, String> map) {
        map.put("__DEVICE_ID__", DeviceUtils.getDeviceId());
        map.put("__EVENT_TIME__", String.valueOf(System.currentTimeMillis()));
        map.put("__OFFSET_X__", "-999");
        map.put("__OFFSET_Y__", "-999");
        map.put("__VIDEO_DURATION__", "0");
        map.put("__START_TIME__", "0");
        map.put("__PROGRESS__", "0");
        map.put("__EVENT__", "");
        map.put("__ACTION_ID__", "");
        map.put("__CLICK_ID__", "");
    }

    /**
     * Replaces every occurrence of each key found in the URL. The keys contain only capitals and
     * underscores, so replaceAll matches them literally. The values are used as replacement text,
     * where "$" and "\" have special meaning.
     */
    private String replaceTokens(String url, Map<String, String> map) {
        Set<String> keys = map.keySet();
        Iterator<String> it = keys.iterator();
        String newUrl = url;
        while (it.hasNext()) {
            String key = it.next();
            if (newUrl.contains(key)) {
                newUrl = newUrl.replaceAll(key, map.get(key));
            }
        }
        return newUrl;
    }

    public String replaceMacros(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        fillMacros(map);
        return replaceTokens(url, map);
    }

    /**
     * The given offsets override the "-999" defaults. For example, 120 and 340 turn "__OFFSET_X__"
     * into "120" and "__OFFSET_Y__" into "340".
     */
    public String replaceMacrosWithOffset(String url, int offsetX, int offsetY) {
        Map<String, String> map = new HashMap<String, String>();
        fillMacros(map);
        map.put("__OFFSET_X__", String.valueOf(offsetX));
        map.put("__OFFSET_Y__", String.valueOf(offsetY));
        return replaceTokens(url, map);
    }

    /**
     * Same as the int version, but the offset strings are inserted exactly as passed.
     */
    public String replaceMacrosWithStringOffsets(String url, String offsetX, String offsetY) {
        Map<String, String> map = new HashMap<String, String>();
        fillMacros(map);
        map.put("__OFFSET_X__", offsetX);
        map.put("__OFFSET_Y__", offsetY);
        return replaceTokens(url, map);
    }

    /**
     * Expands the default macros, then sends the URL once through a ReportRequest. The response is
     * only logged.
     */
    public void reportUrl(String url) {
        String realUrl = replaceMacros(url);
        ReportRequest reportReq = new ReportRequest(realUrl);
        reportReq.requestDirect(null, false, null);
    }

    public void reportUrlWithOffset(String url, int offsetX, int offsetY) {
        String realUrl = replaceMacrosWithOffset(url, offsetX, offsetY);
        ReportRequest reportReq = new ReportRequest(realUrl);
        reportReq.requestDirect(null, false, null);
    }

    /**
     * A one-shot tracking request that registers itself as its own callback. All four callbacks
     * are empty, so a report's outcome has no effect beyond the log line in parseContent.
     */
    private class ReportRequest extends LeHttpTask implements LeHttpTask.Callback2 {

        private ReportRequest(String url) {
            super(url, null, null);
            setCallback(this);
        }

        @Override
        protected boolean onPrepareRequest(NetworkRequest request) {
            // User-Agent is the only header added to a report request.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", UserAgentItem.getUserAgentManually());
            request.setHeaders(headers);
            return true;
        }

        @Override
        protected boolean parseContent(NetworkRequest req, String result, boolean redirected, boolean oom) {
            Log.i("AdTest", " report result:" + result);
            return true;
        }

        @Override
        public void onRequestSuccess(NetworkRequest req) {

        }

        @Override
        public void onRequestFailed(NetworkRequest req) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }
    }

    //处理广告返回结果
    @Override
    public void onReceiveSuccess(byte[] content) {

        // A null body is ignored silently: nothing is tracked and the view gets no model.
        if (content != null) {
            try {
                // The body is decoded as UTF-8. Any decoding or JSON error lands in the catch
                // below and is only logged.
                String json = new String(content, "utf-8");
                JSONObject jsonObj = new JSONObject(json);
                // The "result" key marks the ADX reply layout. It is checked first, so a reply
                // that has both "result" and "ret" is handled here.
                if (jsonObj.has("result")) {
                    //ADX返回结果
                    boolean result = jsonObj.getBoolean("result");
                    if (result) {
                        // showModel is replaced before the type check. The view only receives it
                        // when the type is "4", but getShowType sees the new model either way.
                        showModel = new SplashAdModel(jsonObj);
                        if (splashView != null) {
                            if (showModel != null) {
                                String adType = showModel.getAdType();
                                if (!TextUtils.isEmpty(adType)) {
                                    //只处理adx样式的数据
                                    if (adType.equals("4"))
                                        splashView.setShowModel(showModel);
                                }
                            }
                        }
                        ParamMap paramMap = new ParamMap();
                        // The single-argument constructor never sets gdt, so this path always
                        // reports "0".
                        paramMap.put(1, "adType", String.valueOf(showModel.getGdt()));
                        LeStatisticsManager.trackEvent("splash_request_success", "splash", null, 0, paramMap);
                        return;
                    }
                    // A false result is tracked as "splash_request_" plus the "err" text, or
                    // "splash_request_unknow" when "err" is absent.
                    String param = "unknow";
                    if (jsonObj.has("err")) {
                        param = jsonObj.getString("err");
                    }
                    LeStatisticsManager.trackEvent("splash_request_" + param, "splash", null, 0, new ParamMap());
                } else if (jsonObj.has("ret")) {
                    int ret = jsonObj.getInt("ret");
                    if (ret == 0) {
                        showModel = new SplashAdModel(jsonObj, true);
                        //s2s直接显示
                        if (splashView != null) {
                            if (showModel != null) {
                                String adType = showModel.getAdType();
                                if (!TextUtils.isEmpty(adType)) {
                                    // Only type "20" is passed to the view on this path.
                                    if (adType.equals("20"))
                                        splashView.setShowModel(showModel);
                                }
                            }
                        }

                        LeStatisticsManager.trackEvent("splash_request_success", "splash", null, 0, new ParamMap());
                        return;
                    }
                    // A non-zero code is tracked by value; for example, ret 3 becomes
                    // "splash_request_3". A reply with neither "result" nor "ret" records nothing.
                    LeStatisticsManager.trackEvent("splash_request_" + ret, "splash", null, 0, new ParamMap());
                }

            } catch (Exception e) {
                Log.i("AdTest", "Ad exception:" + e.toString());
            }
        }
    }

    @Override
    public void onReceiveHeadSuccess() {

    }

    /**
     * Removes this manager as callback but keeps the adRequest reference. Dropping the view makes
     * the next getSplashView build a new one. showModel is left as it is.
     */
    public void release() {
        if (adRequest != null) {
            adRequest.setCallback(null);
        }
        if (splashView != null) {
            splashView.release();
            splashView = null;
        }
        helper = null;
    }

    /**
     * Loads the remote config and saves it to the preferences the other methods read. Each key is
     * optional, and "info" is a JSON string that is parsed a second time. A parse error stops at
     * the failing key, and values already written stay saved.
     */
    public void fetchSplashConfig(final Context context) {
        SplashConfigTask splashConfig = new SplashConfigTask(new SplashConfigTask.SplashConfigCallback() {
            @Override
            public void onConfigLoaded(String result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        PrefStore prefStore = LeSharedPrefManager.getFactory().createStore();
                        if (json.has("status")) {
                            //开关
                            String status = json.getString("status");
                            prefStore.writeString(context, "pref_splash_status", status);
                            Log.i("AdTest", "save splash status:" + status);
                        }
                        if (json.has("info")) {
                            String areaAdSetting = json.getString("info");
                            JSONObject adObj = new JSONObject(areaAdSetting);
                            if (adObj.has("type")) {
                                //"1" 冷启动    "2"    间隔
                                String type = adObj.getString("type");
                                prefStore.writeString(context, "pref_splash_type", type);
                            }
                            if (adObj.has("intervaltime")) {
                                //间隔时间  单位分钟
                                int timeInterval = adObj.getInt("intervaltime");
                                prefStore.writeInt(context, "pref__splash_interval", timeInterval);
                            }
                            if (adObj.has("adx")) {
                                int adx = adObj.getInt("adx");
                                prefStore.writeInt(context, "pref__splash_adx", adx);
                            }
                            if (adObj.has("curltodeep")) {
                                //curl重定向策略
                                int curlTodeeplink = adObj.getInt("curltodeep");
                                prefStore.writeInt(context, "pref__splash_curltodeeplink", curlTodeeplink);
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        });
        splashConfig.requestSplashConfig();
    }

    /**
     * Only removes this manager as callback. The view, the request reference and showModel are
     * kept.
     */
    public void cancelRequest() {
        if (adRequest != null) {
            adRequest.setCallback(null);
        }
    }

    /**
     * Example: interact type "2" with a non-empty curl gives 2, "2" with an empty curl gives -1,
     * and "1" gives 1. Any other value, or no model, gives -1.
     */
    public int getShowType() {
        //根据返回的数据判断   1  屏显  2     互动  curl为空则无互动
        if (showModel != null) {
            String type = showModel.getInteractType();
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("2")) {
                    if (!TextUtils.isEmpty(showModel.getCurl())) {
                        return 2;
                    } else {
                        return -1;
                    }
                } else if (type.equals("1")) {
                    return 1;
                }
            }
        }

        return -1;
    }
}
