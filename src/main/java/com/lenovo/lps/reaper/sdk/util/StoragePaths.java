package com.lenovo.lps.reaper.sdk.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the device id assigned by the server is kept on shared storage, so that every app with
 * the SDK on the device reads the same one.
 */
public final class StoragePaths {

    public static String getDeviceIdPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".reaper"
                + File.separator + "deviceid";
    }
}
