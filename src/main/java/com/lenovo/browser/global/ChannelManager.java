/*
 * Static helpers that read channel strings from the app's manifest metadata and hand activity and
 * device checks to ApkUtils. The channel parsed from sPackageName is worked out once and then
 * served from a static cache.
 */
package com.lenovo.browser.global;

import android.app.Activity;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.StringHelper;

public class ChannelManager extends CoreContext {
    private static String cachedChannel;

    public static String getSusChannel() {
        return ApkUtils.getMetaData("SUS_CHANNEL");
    }

    public static boolean isActivityValid(Activity activity) {
        return ApkUtils.isActivityValid(activity);
    }

    public static String getLenovoChannel() {
        return ApkUtils.getMetaData("lenovo:channel");
    }

    public static boolean isDeviceSupported() {
        return ApkUtils.isDeviceSupported();
    }

    /**
     * The parse runs on the first call only. If parseChannel returns null, the cache stays null
     * and the parse repeats on every call.
     */
    public static String getChannelFromPackage() {
        if(cachedChannel == null) {
            cachedChannel = StringHelper.parseChannel(sPackageName);
        }
        return cachedChannel;
    }
}
