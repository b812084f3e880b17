package com.evtatra.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtatra.wifi.WifiPassword;

/**
 * The wifi part's settings, kept in its own SharedPreferences file.
 */
public class AppSettings {

    private static final String PREFS_NAME = "wifi_settings";

    private static AppSettings instance;

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Throws NullPointerException while WifiPassword has no context yet.
     */
    public static AppSettings getInstance() {
        return getInstance(WifiPassword.getContext());
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /**
     * The registration id the server gave (setJeid) is the token of the later requests.
     */
    public String getToken() {
        return prefs.getString("jeid", "");
    }

    public void setJeid(String jeid) {
        prefs.edit().putString("jeid", jeid).apply();
    }

    public void setUid(String uid) {
        prefs.edit().putString("uid", uid).apply();
    }

    /** Key of the password responses; empty leaves them as they came. */
    public String getKey() {
        return prefs.getString("key", "");
    }

    /** Key of the passwords that are sent and stored; empty leaves them plain. */
    public String getEncodeKey() {
        return prefs.getString("encode_key", "");
    }

    /** Token of shared passwords; the preset one until another is set. */
    public String getShareKey() {
        return prefs.getString("share_key", WifiUtil.presetToken);
    }

    public String getAdvertUrl() {
        return prefs.getString("advert_url", "");
    }

    public boolean isAdvertEnabled(boolean defValue) {
        return prefs.getBoolean("advert_enabled", defValue);
    }

    public boolean isPublicWifiOnly(boolean defValue) {
        return prefs.getBoolean("public_wifi_only", defValue);
    }

    public boolean isShowEnabled(boolean defValue) {
        return prefs.getBoolean("show_enabled", defValue);
    }

    public void setShowEnabled(boolean enabled) {
        prefs.edit().putBoolean("show_enabled", enabled).apply();
    }

    public boolean isShareEnabled(boolean defValue) {
        return prefs.getBoolean("share_enabled", defValue);
    }

    public void setShareEnabled(boolean enabled) {
        prefs.edit().putBoolean("share_enabled", enabled).apply();
    }
}
