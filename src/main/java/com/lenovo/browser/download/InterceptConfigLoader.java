package com.lenovo.browser.download;

import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.download.facade.LeDownloadManager;

import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

/**
 * Loads the download intercept settings (UrlConfig's download_intercept): the lowest app store version that may
 * take over a download ("svc", kept in a preference), and the safe-download check's URL and size, handed to
 * LeDownloadManager. The answer is {"err_no":0,"result":{"svc":N,"url":"...","size":N}}.
 */
public class InterceptConfigLoader extends NetworkTask {
    public static final String PREF_SAFE_VERSION = "pref_LeDownloadConfigTask_svc";

    public InterceptConfigLoader() {
        super(UrlConfig.getInstance().downloadInterceptUrl());
    }

    public void load() {
        request(null, false, null);
    }

    @Override
    protected boolean parseResponse(byte[] data, NetworkRequest request) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            if (json.optInt("err_no", -1) != 0) {
                return false;
            }
            JSONObject result = json.getJSONObject("result");
            LeSharedPrefManager.getFactory().createStore().writeString(CoreContext.sContext, PREF_SAFE_VERSION,
                    result.optString("svc", ""));
            LeDownloadManager manager = LeDownloadManager.getInstance();
            manager.setSafeDownloadUrl(result.optString("url", ""));
            manager.setSafeDownloadSize(result.optInt("size", 0));
            return true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
