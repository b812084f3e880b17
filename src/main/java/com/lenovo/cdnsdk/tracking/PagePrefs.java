/*
 * Stores per-page counters as ints in a private preferences file named after the package.
 * getInstance creates the shared prefs once; the static getPage and clear depend on it having run,
 * since prefs is null until then.
 */
package com.lenovo.cdnsdk.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public final class PagePrefs {

    private static PagePrefs instance;
    private static SharedPreferences prefs;

    private PagePrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "cdn_sdk", Context.MODE_PRIVATE);
    }

    public static int getPage(String key) {
        // Missing keys read as page 1.
        return prefs.getInt(key, 1);
    }

    public synchronized static PagePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PagePrefs(context);
        }
        return instance;
    }

    /**
     * Removes every saved page, so each page starts again at 1.
     */
    public static void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        applyEditor(editor);
    }

    private static void applyEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public synchronized void savePage(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        applyEditor(editor);
    }

}
