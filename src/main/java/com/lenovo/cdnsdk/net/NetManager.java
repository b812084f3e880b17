/*
 * Holds process-wide network setup in a single enum instance. init stores the application context,
 * starts the logger and creates a handler on the main looper, so getHandler returns null until
 * init has run. newRequest always builds a GET request for the given URL.
 */
package com.lenovo.cdnsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public enum NetManager {

    instance;

    public static Context appContext;

    int            timeout;
    int            readTimeout;
    int            retries;
    String         baseUrl;
    Params         params;
    RequestHeaders headers;
    private static Handler handler;

    public static Handler getHandler() {
        return handler;
    }

    public static NetManager init(Context context) {
        appContext = context;
        SdkLogger.init(context);
        handler = new Handler(Looper.getMainLooper());
        return instance;
    }

    public static <T> CdnRequest<T> newRequest(String url) {
        return new CdnRequest<T>(HttpMethod.GET, url);
    }
}
