/*
 * Provides a lazily created statistics manager singleton whose init, flush and track methods have
 * empty bodies, so calling them records nothing. getInstance rebuilds the instance whenever
 * reuse() rejects the cached one.
 */
package com.lenovo.browser.statistics;

import android.content.Context;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.version.LeUpdateManager;

public class LeZhugeUploadManager extends LeBasicManager {

    private static LeZhugeUploadManager sInstance = null;

    public static LeZhugeUploadManager getInstance() {
        // A cached instance that reuse() rejects is replaced by a new one.
        if (sInstance == null || !sInstance.reuse()) {
            // Creation synchronizes on LeUpdateManager's class object, so it shares that lock with
            // any other code using it.
            synchronized (LeUpdateManager.class) {
                if (sInstance == null || !sInstance.reuse()) {
                    sInstance = new LeZhugeUploadManager();
                }
            }
        }
        return sInstance;
    }
    
    public void initZhugeIO(Context context){
    }
    
    public void flushZhugeIO(Context context){
    }

    public void track(Context context, String eventName){
    }
}
