package com.lenovo.lps.reaper.sdk.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.sdac.MultiSIMDeviceInfo;

/**
 * Identity of the device in the reports. The primary id is the one the app gives
 * (initializeWithDeviceID) with its type, else the device's ANDROID_ID. Hardware ids that this
 * app may not read come back empty.
 */
public final class DeviceIdentify {

    private static DeviceIdentify instance;
    private final Context context;
    private String appDeviceId;
    private String appDeviceIdType;

    private DeviceIdentify(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized DeviceIdentify getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdentify(context);
        }
        return instance;
    }

    public synchronized void setAppDeviceId(String deviceId, String deviceIdType) {
        this.appDeviceId = deviceId;
        this.appDeviceIdType = deviceIdType;
    }

    /**
     * {id, type of the id}.
     */
    public synchronized String[] getDeviceIdWithType() {
        if (!TextUtils.isEmpty(appDeviceId)) {
            return new String[] { appDeviceId, appDeviceIdType == null ? "" : appDeviceIdType };
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new String[] { androidId == null ? "" : androidId, "androidid" };
    }

    public String getSlot0Imei() {
        try {
            String imei = MultiSIMDeviceInfo.getInstance(context).getIMEI(0);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getMeid() {
        try {
            String meid = MultiSIMDeviceInfo.getInstance(context).getMEID();
            return meid == null ? "" : meid;
        } catch (Exception e) {
            return "";
        }
    }

    public String getSn() {
        try {
            String sn = Build.getSerial();
            return Build.UNKNOWN.equals(sn) ? "" : sn;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The serial of a tablet; phones have none here.
     */
    public String getPadSn() {
        int layout = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? getSn() : "";
    }

    public String getMac() {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The CID of the built-in eMMC storage, when the kernel shows it.
     */
    public String getEmmcCid() {
        return DeviceHardwareInfo.firstLine("/sys/block/mmcblk0/device/cid");
    }
}
