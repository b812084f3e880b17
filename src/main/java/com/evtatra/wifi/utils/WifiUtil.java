/*
 * Shared helper that reads device and package facts through the app-wide context from
 * WifiPassword, and wraps native password encoding. A lazily created singleton takes a
 * TelephonyManager and a PackageManager once, in its constructor. The instance methods (IMEI,
 * phone number, app label, provider authority) read those two fields, while the static methods
 * fetch the context again on each call. Password encoding and decoding take their key from
 * AppSettings and return the input unchanged whenever the password or the key is empty.
 */
package com.evtatra.wifi.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.account.SyncProvider;
import com.evtatra.wifisdk.utils.JniUtil;

public class WifiUtil {


    private static WifiUtil instance;

    /**
     * The instance is built on the first call and then kept, so whatever context WifiPassword held
     * at that moment decides whether the service fields below are set.
     */
    public static WifiUtil getInstance() {
        if (instance == null) {
            instance = new WifiUtil();
        }
        return instance;
    }

    public WifiUtil() {
        // Callers need WifiPassword's context in place before the first getInstance call: with
        // none, both service fields stay null for this object.
        if (WifiPassword.getContext() != null) {
            telephonyManager = (TelephonyManager) WifiPassword.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            packageManager = WifiPassword.getContext().getPackageManager();
        }
    }

    private TelephonyManager telephonyManager;
    private PackageManager packageManager;
    /**
     * Manifest meta-data name read by getWifiAppKey.
     */
    private static final String appKeyMetaKey = "WIFI_APPKEY";

    public static final String wifiSsidKey = "wifi_ssid";
    public static final String wifiIdentityKey = "wifi_identity";
    public static final String wifiPasswordKey = "wifi_password";
    public static final String clickFromKey = "click_from";

    public static final int modeNone = 0;
    public static final int modeFirst = 1;
    public static final int modeSecond = 2;


    /**
     * APP版本名称
     */
    public static final String versionName = "W1.0.2";

    public static final String sourceCode = "100";

    public static final String presetToken = "e5b08fe5a4a9e5a4a9e79c9fe7aca821";

    /**
     * 获取IMEI
     */
    public String getIMEI() {
        // Returns an empty string when the device reports no id, but null when the phone-state
        // permission is missing and a SecurityException is thrown, so callers must handle both
        // results.
        String imei;
        try {
            imei = telephonyManager.getDeviceId() == null ? "" : telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取手机号
     */
    public String getMSISDN() {
        // Same contract as getIMEI: an empty string when no number is available, null when access
        // is refused.
        String msisdn;
        try {
            msisdn = telephonyManager.getLine1Number() == null ? "" : telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            msisdn = null;
            e.printStackTrace();
        }
        return msisdn;
    }

    public String getApkName(Context context) {
        String label = "";
        try {
            PackageManager packageManager = this.packageManager;
            // Looks up the label of the caller's own package with this object's PackageManager; if
            // the package is not found, the empty default is returned.
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), 0);
            label = (String) packageManager.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    public String getProviderAuthority(Context context) {
        // Starts from a default built from the package name, so package com.example.app gives
        // com.example.app.wifisdk.provider. The default is kept only when SyncProvider is not
        // found in this package; otherwise the declared authority replaces it.
        String authorities = context.getPackageName() + ".wifisdk.provider";
        ComponentName component = new ComponentName(context.getPackageName(),
                SyncProvider.class.getName());
        try {
            ProviderInfo info = this.packageManager.getProviderInfo(component,
                    PackageManager.GET_META_DATA);
            authorities = info.authority;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return authorities;
    }

    /**
     * The argument is used as a package name. The method returns false when WifiPassword has no
     * context or the package lookup fails, and the failure is only logged.
     */
    public static boolean isAppInstalled(String uri) {
        boolean installed = false;
        Context context = WifiPassword.getContext();
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(uri, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                installed = true;
            }
        }
        return installed;
    }

    public static int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(visibleFrame);
        // The top of the visible display frame equals the status bar height while the bar is
        // shown. It is 0 when the window covers the bar or has not been laid out yet, and that 0
        // triggers the reflection fallback.
        statusHeight = visibleFrame.top;
        if (statusHeight == 0) {
            try {
                // Reads the platform's internal status_bar_height dimension id by reflection and
                // resolves it to pixels; any of the caught failures is logged and leaves the
                // result at 0.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                int dimenId = Integer.parseInt(dimenClass
                        .getField("status_bar_height").get(dimenInstance)
                        .toString());
                statusHeight = activity.getResources()
                        .getDimensionPixelSize(dimenId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * 加密密码
     */
    public static String encodePassword(String password) {
        // Encoding runs only when both the password and the key from AppSettings are non-empty;
        // otherwise the input, null included, is returned as given.
        String encodeKey = AppSettings.getInstance().getEncodeKey();
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(encodeKey)) {
            return password;
        }
        String encodePassword = JniUtil.EncodeParams(1, encodeKey, password);
        return encodePassword;
    }

    /**
     * 解密密码
     */
    public static String decodePassword(String password) {
        // Mirrors encodePassword: an empty password or key returns the input unchanged; otherwise
        // the native decoder gets the same key source and the same first argument, 1.
        String encodeKey = AppSettings.getInstance().getEncodeKey();
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(encodeKey)) {
            return password;
        }
        String decodeResult = JniUtil.DecodeResults(1, encodeKey, password);
        return decodeResult;
    }


    /**
     * 获取当前应用的app_key
     */
    public static String getWifiAppKey() {
        Context context = WifiPassword.getContext();
        String appKey = "";
        // Returns an empty string when there is no context. A manifest without any meta-data block
        // throws a NullPointerException that is caught, which also gives an empty string, while a
        // meta-data block lacking WIFI_APPKEY yields null.
        if (context != null && context.getPackageManager() != null) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    appKey = applicationInfo.metaData.getString(appKeyMetaKey);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return appKey;
    }

    public static String getVersion() {
        return versionName;
    }
}
