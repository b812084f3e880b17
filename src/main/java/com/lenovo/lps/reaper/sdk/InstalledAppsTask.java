package com.lenovo.lps.reaper.sdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.List;

/**
 * Reports the apps installed on the device, one "__INSTALLED_APP__" event each (action: the
 * package, label: the version name, value: the version code). System apps are included only when
 * withSystemApps is set.
 */
final class InstalledAppsTask implements Runnable {

    final TrackerCore tracker;
    final boolean withSystemApps;

    InstalledAppsTask(TrackerCore tracker, boolean withSystemApps) {
        this.tracker = tracker;
        this.withSystemApps = withSystemApps;
    }

    @Override
    public void run() {
        List<PackageInfo> packages = tracker.context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            boolean system = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system && !withSystemApps) {
                continue;
            }
            ParamMap params = new ParamMap();
            params.put(1, "firstInstallTime", String.valueOf(info.firstInstallTime));
            params.put(2, "lastUpdateTime", String.valueOf(info.lastUpdateTime));
            tracker.trackEvent("__INSTALLED_APP__", info.packageName, info.versionName, info.versionCode,
                    params, false);
        }
    }
}
