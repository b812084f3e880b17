/*
 * Wraps one private SharedPreferences file behind a lazily created singleton; the file is named
 * from the package name plus a fixed suffix. Every writer is synchronized and goes through
 * applyEditor. The timestamp helpers markNow and isExpired let callers limit work to once per
 * thirty minutes for each key.
 */
package com.lenovo.browser.videohome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class VideoPrefs {
    private static SharedPreferences sPrefs;
    private static VideoPrefs sInstance;

    private VideoPrefs(Context context) {
        // The preferences handle is static and is set only here, so the context of the first
        // getInstance call decides the file for the rest of the process.
        sPrefs = context.getSharedPreferences(context.getPackageName() + "_home_video_sp", Context.MODE_PRIVATE);
    }

    public static synchronized VideoPrefs getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoPrefs(context);
        }

        return sInstance;
    }

    private void applyEditor(SharedPreferences.Editor editor) {
        // apply writes asynchronously where it is available, and commit is the synchronous
        // fallback on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public long getLong(String key, long defValue) {
        return sPrefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public boolean isExpired(String key) {
        long lastTime = this.getLong(key, 0);
        // A key that was never marked reads as 0, so it counts as expired. If a key is marked at
        // time t, a check at t plus 29 minutes returns false and a check at t plus 31 minutes
        // returns true.
        return System.currentTimeMillis() - lastTime > 30 * 60 * 1000; // 30分钟
    }

    public boolean getBoolean(String key, Boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public void markNow(String key) {
        this.putLong(key, System.currentTimeMillis());
    }

    public synchronized void putLong(String key, long value) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putLong(key, value);
        this.applyEditor(editor);
    }

    public synchronized void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putBoolean(key, value);
        this.applyEditor(editor);
    }

    public synchronized void putString(String key, String value) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(key, value);
        this.applyEditor(editor);
    }
}
