/*
 * Persists channel strings in a private preferences file named after the package, through a lazily
 * created singleton. The static prefs field stays null until getInstance has run once. saveString
 * writes one key and saves it through applyEditor.
 */
package com.lenovo.cdnsdk.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public final class ChannelPrefs {

    public static SharedPreferences     prefs;
    private static ChannelPrefs         instance;

    private ChannelPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "cdn_sdk_channel", Context.MODE_PRIVATE);
    }

    public synchronized static ChannelPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelPrefs(context);
        }
        return instance;
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        // apply writes in the background and exists from API 9; older devices fall back to the
        // blocking commit.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }


    public synchronized void saveString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        applyEditor(editor);
    }
}
