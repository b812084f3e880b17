/*
 * Static helpers that read build and channel metadata through ApkUtils and cache a formatted
 * package name. The private constructor means callers use only the static methods.
 */
package com.lenovo.browser.global;

import android.app.Activity;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.StringHelper;

public class LeManifestHelper extends CoreContext {
    private LeManifestHelper() {
    }

    public static String getSusChannel() {
        return ApkUtils.getMetaData("SUS_CHANNEL");
    }

    public static boolean isActivityUsable(Activity act) {
        return ApkUtils.isActivityAvailable(act);
    }

    /**
     * Null-safe: a missing SUS_CHANNEL entry yields false, and only the exact, case-sensitive
     * value "preload" yields true.
     */
    public static boolean isPreloadChannel() {
        String channel = getSusChannel();
        return (channel != null && channel.equals("preload"));
    }

    public static String getLenovoChannel() {
        return ApkUtils.getMetaData("lenovo:channel");
    }

    public static boolean isSpecialBuild() {
        return ApkUtils.isSpecialBuild();
    }

    private static String appPackageName = null;
    /**
     * Formats the sPackageName inherited from CoreContext once and caches it; if formatName
     * returns null, the work is repeated on the next call.
     */
    public static String getAppPackageName() {
        if(appPackageName == null) {
            appPackageName = StringHelper.formatName(sPackageName);
        }
        return appPackageName;
    }

}
