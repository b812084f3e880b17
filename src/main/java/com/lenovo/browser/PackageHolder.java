/*
 * Holds a process-wide package name that starts as "com.lenovo.browser" and is replaced by the
 * running app's package name once updatePackageName is called. It also restarts the app through
 * LeRestartActivity.
 */
package com.lenovo.browser;

import android.content.Context;
import android.text.TextUtils;

public class PackageHolder {
    public static String packageName = "com.lenovo.browser";

    public static void restartApp() {
        LeRestartActivity.restart(LeBasicContainer.sContext);
    }

    public static void updatePackageName(Context context) {
        if (context == null) {
            return;
        }

        String name = context.getApplicationInfo().packageName;
        if (!TextUtils.isEmpty(name)) {
            packageName = name;
        }
    }
}
