// Stand-in for Chromium's org.chromium.base (part of the second web engine, a renderer): the holder of the application context.
package org.chromium.base;

import android.content.Context;

public class ContextUtils {
    private static Context sApplicationContext;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void initApplicationContext(Context appContext) {
        sApplicationContext = appContext;
    }
}
