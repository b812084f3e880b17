/*
 * Plain stand-in for the document plugin SDK's launcher (the plugin SDK, which loads a
 * downloaded plugin package as a host for its activities, is not served). buildPluginIntent
 * names the plugin by category and path in an intent for this app's own package.
 */
package com.kkmoving.pluginar;

import android.content.Context;
import android.content.Intent;

public class PluginManager {
    public static final String EXTRA_CATEGORY = "pluginar_category";
    public static final String EXTRA_PATH = "pluginar_path";

    public static Intent buildPluginIntent(Context context, PluginInfo info) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CATEGORY, info.category);
        intent.putExtra(EXTRA_PATH, info.path);
        return intent;
    }
}
