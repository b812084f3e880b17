/*
 * Finishes the Activity given at construction whenever any broadcast it is registered for arrives,
 * logging the activity's class name first. The intent is ignored, and with a null activity it does
 * nothing.
 */
package com.lenovo.lsf.lenovoid.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

public class CloseSdkReceiver extends BroadcastReceiver {
    private Activity activity;

    public CloseSdkReceiver(Activity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if (this.activity != null) {
            LenovoLogger.logError("closed:" + activity.getLocalClassName());
            this.activity.finish();
        }
    }
}
