package com.lenovo.pushsdk.api;

import android.content.Context;

import com.lenovo.pushsdk.impl.PushRegistrar;

/**
 * The push SDK's entry for the host app: init registers the app with the push service once, under
 * the given device id (the registration itself runs in PushRegistrar).
 */
public final class PushClient {

    private static PushClient instance;
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void init(String deviceId) {
        PushRegistrar.getInstance(context).register(deviceId);
    }
}
