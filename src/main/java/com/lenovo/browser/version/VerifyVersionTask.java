/*
 * Asks the self-update endpoint from UrlConfig about a newer build, sending the app's package name
 * as the key, and hands the JSON reply to the LeUpdateManager singleton, whose result becomes the
 * parse result.
 */
package com.lenovo.browser.version;

import android.content.Context;
import android.util.Log;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ApkUtils;

import org.json.JSONObject;

import unnamed.NetworkTask;
import unnamed.UrlConfig;
import unnamed.NetworkRequest;

public class VerifyVersionTask extends NetworkTask {
    public VerifyVersionTask(LeUpdateManager updateManager) {
        super(UrlConfig.getInstance().selfUpdateUrl());
        this.updateManager = updateManager;
    }

    /**
     * Does nothing while the shared context is unset; otherwise the body is
     * "key=<package>.updateapp".
     */
    public void checkUpdate() {
        Context context = LeBasicContainer.sContext;
        if (context != null) {
            String pkgName = ApkUtils.getPackageName(context);
            Log.i("LeVerifyVersionTask", "pkgName:" + pkgName);
            request("key=" + pkgName + ".updateapp", true, null);
        }
    }

    @Override
    protected boolean parseResponse(byte[] stringData, NetworkRequest request) {
        // Bytes are decoded with the platform default charset.
        String data = new String(stringData);
        Logger.log("LeVerifyVersionTask onParse stringData: " + data);
        try {
            JSONObject json = new JSONObject(data);
            // The singleton is fetched here instead of the field, and any failure from parsing
            // JSON or the manager is logged and reported as false.
            LeUpdateManager updateManager = LeUpdateManager.getInstance();
            return updateManager.parseFromServer(json);
        } catch (Exception ex) {
            Logger.error(ex);
            Log.i("LeUpdateManager", "onParse exception:" + ex.toString());
            return false;
        }
    }

    private LeUpdateManager updateManager;

    public void setUpdateManager(LeUpdateManager updateManager) {
        this.updateManager = updateManager;
    }
}
