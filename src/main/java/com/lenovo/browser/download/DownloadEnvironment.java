/*
 * Declares the device services a download relies on: free storage space, network state and
 * availability, resource strings, intent dispatch, package permission checks, storage readiness
 * and size limits.
 */
package com.lenovo.browser.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;

interface DownloadEnvironment {

    long getAvailableSpace();

    NetworkInfo getNetworkInfo(int networkType);

    String getResourceString(Context context, int resId);

    void dispatchIntent(Intent intent);

    /**
     * Callers must handle NameNotFoundException for an unknown package name.
     */
    boolean checkPackagePermission(int uid, String packageName)
            throws PackageManager.NameNotFoundException;

    boolean isNetworkAvailable();

    boolean isStorageReady();

    Long getMaxSize();

    Long getMinSize();

}
