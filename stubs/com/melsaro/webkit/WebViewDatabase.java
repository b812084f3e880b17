// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here.
package com.melsaro.webkit;

import android.content.Context;

/** Saved form data and passwords; the stand-in engine saves none. */
public class WebViewDatabase {
    private static WebViewDatabase sInstance;

    public static synchronized WebViewDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebViewDatabase();
        }
        return sInstance;
    }

    public void clearFormData() {
    }

    public void clearHttpAuthUsernamePassword() {
    }
}
