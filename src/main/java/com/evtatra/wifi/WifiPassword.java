package com.evtatra.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Entry of the wifi part: holds the host application's context (set by the part's SyncProvider
 * when the host process starts) and finds the host's activities it hands over to.
 */
public class WifiPassword {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The host application's launcher activity, or null when it has none.
     */
    public static Class<?> getEntryActivity() {
        if (context == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null || intent.getComponent() == null ? null : loadClass(intent.getComponent().getClassName());
    }

    /**
     * The host's own activity that views web pages, or null when the host has none.
     */
    public static Class<?> getBrowser() {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            ActivityInfo activity = info.activityInfo;
            if (activity != null) {
                return loadClass(activity.name);
            }
        }
        return null;
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name, false, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
