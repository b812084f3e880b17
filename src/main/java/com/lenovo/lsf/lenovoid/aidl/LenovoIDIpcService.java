package com.lenovo.lsf.lenovoid.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which other processes reach the Lenovo ID SDK of this app.
 */
public class LenovoIDIpcService extends Service {
    Context context;
    private LenovoIdIpcServiceImpl binder;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        binder = new LenovoIdIpcServiceImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
