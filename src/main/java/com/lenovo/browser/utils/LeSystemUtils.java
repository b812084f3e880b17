/*
 * Answers questions about installed packages through PackageManager. One check is whether a
 * package carries the system flag; the other is which package the system resolves as the handler
 * for viewing a web URL. The two default-browser checks share one lookup and differ only in how
 * they compare that package with this app's own. Both return false when no single default is
 * resolved.
 */
package com.lenovo.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lenovo.browser.core.Logger;

public class LeSystemUtils {
    /**
     * 判断当前应用程序是否是系统应用程序
     *
     * @param context 上下文对象
     * @return true：当前应用程序是系统应用程序   false：当前应用程序不是系统应用程序
     */
    public static boolean isSystemApp(Context context) {
        return isSystemPackage(context, context.getPackageName());
    }

    /**
     * 判断指定包名的应用程序是否是系统应用程序
     *
     * @param context     上下文对象
     * @param packageName 包名
     * @return true：该应用程序是系统应用程序   false：该应用程序不是系统应用程序
     */
    public static boolean isSystemPackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Any lookup failure, such as an unknown package, is logged and yields false; only a
            // set FLAG_SYSTEM bit gives true.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    /**
     * 判断当前应用程序是否是系统默认浏览器
     */
    public static boolean isDefaultBrowser(Context context) {
        String defaultBrowser = getDefaultBrowserPackage(context);
        return defaultBrowser != null && defaultBrowser.equals(context.getPackageName());
    }

    /**
     * 是否是其他浏览器为系统默认浏览器
     */
    public static boolean isOtherDefaultBrowser(Context context) {
        String defaultBrowser = getDefaultBrowserPackage(context);
        // A null result means no default is set, so this also returns false; it is not simply the
        // negation of isDefaultBrowser.
        return defaultBrowser != null && !defaultBrowser.equals(context.getPackageName());
    }


    private static String getDefaultBrowserPackage(Context context) {
        if (context != null) {
            // 获取浏览器查询条件,通过Intent来查找Activity
            Intent browserQuery = new Intent();
            browserQuery.setAction(Intent.ACTION_VIEW);
            browserQuery.setData(Uri.parse("http://mobile.example/"));
            // 获取浏览器包名
            ResolveInfo resolveBroser = context.getPackageManager().resolveActivity(browserQuery, 0);
            if (resolveBroser != null) {
                String defaultBrowserPackage = resolveBroser.activityInfo.packageName;
                if (defaultBrowserPackage != null && !defaultBrowserPackage.equals("android")) { // "android" 表示系统选择器,即未设置默认浏览器
                    return defaultBrowserPackage;
                }
            }
        }

        return null;
    }
}
