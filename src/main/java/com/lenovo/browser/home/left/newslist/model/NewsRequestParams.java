/*
 * Collects device, network, screen, locale and app details into one shared instance and serializes
 * them as JSON strings for news requests. A static initializer runs when the class is first loaded
 * and starts two asynchronous fetches that later fill the class-wide user agent and location
 * fields. The private constructor reads all remaining values synchronously. getInstance builds the
 * instance from LeBasicManager.sContext on first use, and toJsonWithCategory or toString turn the
 * current field values into JSON, with defaults for missing ones. The async fields are read only
 * at serialization time, so early calls can emit an empty ua, city, longitude or latitude.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.content.Context;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LeCallback;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.menu.ScreenOrientationHelper;
import com.lenovo.browser.LanguageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequestParams {
    /**
     * Cached single instance, created lazily by getInstance and never reset here.
     */
    private static NewsRequestParams instance;
    /**
     * These are static so the callbacks in the static block can fill them without an instance;
     * each stays null until its callback runs.
     */
    private static String userAgent;
    private static String city;
    private static String longitude;
    private static String latitude;

    private String osVersion;
    private String androidId;
    private String imei;
    private String mac;
    private String imsi;
    private String network;
    private String screenWidth;
    private String screenHeight;
    private String widthDp;
    private String heightDp;
    private String manufacturer;
    private String brand;
    private String model;
    private String language;
    private String deviceType;
    private String deviceName;
    private String density;
    private String orientation;
    private String jailbreak;
    private String startTime;
    private String routerMac;
    private String routerSsid;
    private String appVersion;

    //初始化获取一次ua和定位
    static {
        // The user agent is read on the UI thread through postToUiThread, so userAgent stays null
        // until that runnable has run.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                userAgent = LeExploreManager.getUASafely();
            }
        });

        // The 10 * 60 * 1000L argument evaluates to 600000. A null result leaves any earlier city
        // and coordinates untouched.
        LeLocationManager.getInstance().getLocationInfoAsyc(10 * 60 * 1000L, new LeCallback() {
            @Override
            public void onCallback(Object result) {
                LocationInfo value = (LocationInfo) result;
                if (value != null) {
                    city = value.getCity();
                    // The coordinates are stored as their String.valueOf text so they can go into
                    // the JSON directly.
                    longitude = String.valueOf(value.getLongitude());
                    latitude = String.valueOf(value.getLatitude());
                }
            }
        });
    }

    /**
     * Every value is read only once here, and the instance is cached, so later changes to network,
     * orientation or language never reach the JSON.
     */
    private NewsRequestParams(Context context) {
        osVersion = DeviceUtils.getOsVersion();
        androidId = DeviceUtils.getAndroidId();
        imei = DeviceUtils.getImei();
        mac = DeviceUtils.getMac();
        imsi = DeviceUtils.getImsi();
        network = DeviceUtils.getNetwork();
        // getScreenSize is called twice, once for each key.
        screenWidth = String.valueOf(DeviceUtils.getScreenSize().get("width"));
        screenHeight = String.valueOf(DeviceUtils.getScreenSize().get("height"));
        // Both fields hold the string form of ViewUtils.dpToPx for 90 and 70. Only
        // toJsonWithCategory emits them, under the keys "width" and "height".
        widthDp = String.valueOf(ViewUtils.dpToPx(context, 90));
        heightDp = String.valueOf(ViewUtils.dpToPx(context, 70));
        manufacturer = DeviceUtils.getManufacturer();
        brand = DeviceUtils.getBrand();
        model = DeviceUtils.getModel();
        language = LanguageUtils.getLanguage(context);
        deviceType = DeviceUtils.getDeviceType();
        // deviceName reuses the same getModel value as model.
        deviceName = DeviceUtils.getModel();
        density = String.valueOf(DeviceUtils.getDensity());

        // Maps the stored orientation setting to a label. Any value other than 0, 1 or 2 leaves
        // orientation null, which is serialized as "".
        switch (ScreenOrientationHelper.orientationSetting.getInt()) {
            case 0:
                orientation = "UNSPECIFIED";
                break;
            case 1:
                orientation = "PORTRAIT";
                break;
            case 2:
                orientation = "LANDSCAPE";
                break;
            default:
                break;
        }

        jailbreak = DeviceUtils.isJailbroken() ? "YES" : "NO";
        startTime = String.valueOf(DeviceUtils.getStartTime());
        routerMac = DeviceUtils.getRouterMac();
        routerSsid = DeviceUtils.getRouterSsid();
        appVersion = "8.6.0.0";
    }

    /**
     * When no instance exists, one is built under the class lock from LeBasicManager.sContext,
     * which must already be set before the first call.
     */
    public static NewsRequestParams getInstance() {
        if (instance == null) {
            synchronized (NewsRequestParams.class) {
                instance = new NewsRequestParams(LeBasicManager.sContext);
            }
        }
        return instance;
    }

    /**
     * Builds a fresh JSONObject on each call from the current field values. A null field becomes
     * "", except imsi, which falls back to "46002". Beyond toString's keys it adds width, height
     * and category. org.json drops a key that is put with a null value, so a null category leaves
     * out the "category" key.
     */
    public String toJsonWithCategory(String category) {
        JSONObject json = new JSONObject();
        try {
            json.put("ua", null == userAgent ? "" : userAgent);
            json.put("osversion", null == osVersion ? "" : osVersion);
            json.put("androidid", null == androidId ? "" : androidId);
            json.put("imei", null == imei ? "" : imei);
            json.put("mac", null == mac ? "" : mac);
            json.put("imsi", null == imsi ? "46002" : imsi);
            json.put("network", null == network ? "" : network);
            json.put("screenwidth", null == screenWidth ? "" : screenWidth);
            json.put("screenheight", null == screenHeight ? "" : screenHeight);
            json.put("width", null == widthDp ? "" : widthDp);
            json.put("height", null == heightDp ? "" : heightDp);
            json.put("manufacturer", null == manufacturer ? "" : manufacturer);
            json.put("brand", null == brand ? "" : brand);
            json.put("model", null == model ? "" : model);
            json.put("language", null == language ? "" : language);
            json.put("city", null == city ? "" : city);
            json.put("longitude", null == longitude ? "" : longitude);
            json.put("latitude", null == latitude ? "" : latitude);
            json.put("devicetype", null == deviceType ? "" : deviceType);
            json.put("devicename", null == deviceName ? "" : deviceName);
            json.put("density", null == density ? "" : density);
            json.put("orientation", null == orientation ? "" : orientation);
            json.put("jailbreak", null == jailbreak ? "" : jailbreak);
            json.put("starttime", null == startTime ? "" : startTime);
            json.put("routermac", null == routerMac ? "" : routerMac);
            json.put("routerssid", null == routerSsid ? "" : routerSsid);
            json.put("category", category);
            json.put("app_version", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("ua", null == userAgent ? "" : userAgent);
            json.put("osversion", null == osVersion ? "" : osVersion);
            json.put("androidid", null == androidId ? "" : androidId);
            json.put("imei", null == imei ? "" : imei);
            json.put("mac", null == mac ? "" : mac);
            json.put("imsi", null == imsi ? "46002" : imsi);
            json.put("network", null == network ? "" : network);
            json.put("screenwidth", null == screenWidth ? "" : screenWidth);
            json.put("screenheight", null == screenHeight ? "" : screenHeight);
            json.put("manufacturer", null == manufacturer ? "" : manufacturer);
            json.put("brand", null == brand ? "" : brand);
            json.put("model", null == model ? "" : model);
            json.put("language", null == language ? "" : language);
            json.put("city", null == city ? "" : city);
            json.put("longitude", null == longitude ? "" : longitude);
            json.put("latitude", null == latitude ? "" : latitude);
            json.put("devicetype", null == deviceType ? "" : deviceType);
            json.put("devicename", null == deviceName ? "" : deviceName);
            json.put("density", null == density ? "" : density);
            json.put("orientation", null == orientation ? "" : orientation);
            json.put("jailbreak", null == jailbreak ? "" : jailbreak);
            json.put("starttime", null == startTime ? "" : startTime);
            json.put("routermac", null == routerMac ? "" : routerMac);
            json.put("routerssid", null == routerSsid ? "" : routerSsid);
            // appVersion is always set in the constructor, so it needs no null default.
            json.put("app_version", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

}
