/*
 * Reads an assigned device id from system settings and from a file on external storage. It passes
 * whatever it finds to SdkConfig and then asks SdkConfig to refresh device state. The whole lookup
 * runs only when SdkConfig reports a debuggable build.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.provider.Settings;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.util.ArrayUtils;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.StoragePaths;

import java.io.UnsupportedEncodingException;

public final class ReadAssignedDeviceIdTask implements Runnable {

    private static final String TAG = "ReadAssignedDeviceIdTask";

    @Override
    public void run() {
        if (SdkConfig.getInstance().isDebuggable()) {
            syncDeviceId();
        }
    }

    /**
     * The refresh happens in both branches. The return value only tells whether either source
     * supplied an id, and setCustomParam may receive one null argument when just one source has an
     * id.
     */
    private boolean syncDeviceId() {
        String deviceIdFromSettings = readDeviceIdFromSettings();
        String deviceIdFromSdcard = readDeviceIdFromSdCard();

        if (null == deviceIdFromSettings && null == deviceIdFromSdcard) {
            SdkConfig.getInstance().refreshDeviceState();
            return false;
        } else {
            SdkConfig.getInstance().setCustomParam(deviceIdFromSettings, deviceIdFromSdcard);// CHECKSTYLE:OFF
            SdkConfig.getInstance().refreshDeviceState();
            return true;
        }
    }

    /**
     * 读取SETTINGS配置id
     * 
     * @return
     */
    private String readDeviceIdFromSettings() {
        // Settings.System.getString returns null when the key has never been set.
        String androidId = Settings.System.getString(SdkConfig.getInstance().getContext()
                .getContentResolver(), "ReaperAssignedDeviceId");
        Logger.debug(TAG, "read device id from system settings: " + androidId);
        return androidId;
    }

    /**
     * 读取sdcard机器码
     * 
     * @return
     */
    private String readDeviceIdFromSdCard() {
        // The file is read only when isEmulator is true; otherwise no external-storage id is used.
        if (!SdkConfig.getInstance().isEmulator()) {
            Logger.debug(TAG, "have no external storage permission.");
            return null;
        }

        // A null result from readFile, such as when there is no file, is passed straight back as
        // null.
        byte[] bytes = ArrayUtils.readFile(StoragePaths.getDeviceIdPath());
        if (null == bytes) {
            return null;
        }
        String deviceIdFromSdCard = null;
        // UTF-8 is a charset every Java runtime must support, so the catch is not expected to run;
        // if it did, null would be returned.
        try {
            deviceIdFromSdCard = new String(bytes, "UTF-8");
            Logger.debug(TAG, "read device id from sd card: " + deviceIdFromSdCard);
            // CHECKSTYLE:OFF
        } catch (UnsupportedEncodingException e) {
            // CHECKSTYLE:ON
        }
        return deviceIdFromSdCard;
    }

}
