/*
 * Sends the list of installed packages to the store update endpoint and passes the reply to
 * LeStoreManager. onPrepareRequest sets a clientid cookie from regInfo and a form body of "data="
 * followed by a JSON array describing each installed app. parseContent counts the reply's dataList
 * entries and hands the reply and that count to appStore.notifyUpdate as an InstalledAppFilter,
 * which can then remove installed apps.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.UrlConfig;

public class InstalledAppsUploader extends LeHttpTask {


    private static final String REQUEST_URL = StoragePaths.getAmsUpdatePath();
    private LeStoreManager appStore;
    /**
     * Package-private and not set in this file. When it is null, the cookie is sent as "clientid="
     * with an empty value.
     */
    RegisterRequest.RegInfo regInfo;

    protected InstalledAppsUploader(LeStoreManager appStore) {
        super(UrlConfig.getInstance().lestoreUpdateUrl(), REQUEST_URL, null);
        this.appStore = appStore;
    }

    private JSONObject installedAppToJson(InstalledApp installedApp) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // These keys, including "signture" as spelled, define what the body sends, so renaming
        // them changes the request.
        jsonObject.put("packagename", installedApp.packageName);
        jsonObject.put("versioncode", String.valueOf(installedApp.versionCode));
        jsonObject.put("signture", installedApp.signature);
        return jsonObject;
    }

    /**
     * When onSuccess throws a JSONException, the body is just "data=". With one app, the body is
     * data=[{"packagename":…,"versioncode":…,"signture":…}].
     */
    private byte[] buildBody() {
        String appListJson = null;
        try {
            appListJson = onSuccess();
        } catch (JSONException ignored) {
        }

        final String prefix = "data=";
        final String body;
        if (appListJson != null) {
            body = prefix + appListJson;
        } else {
            body = prefix;
        }

        return body.getBytes();
    }

    /**
     * A null list gives "[]", and null items are skipped. versioncode is written as a string.
     */
    private String onSuccess() throws JSONException {
        List<InstalledApp> installedApps = LeStoreManager.getInstallApkList();
        JSONArray jsonArray = new JSONArray();

        if (installedApps != null) {
            final Iterator<InstalledApp> iterator = installedApps.iterator();
            while (iterator.hasNext()) {
                final InstalledApp app = iterator.next();
                if (app == null) continue;
                JSONObject object = installedAppToJson(app);
                jsonArray.put(object);
            }
        }
        return jsonArray.toString();
    }

    /**
     * Any failure, including a missing dataList or non-JSON text, gives 0.
     */
    private int countDataList(String jsonString) {
        int count = 0;
        try {
            JSONArray jsonArray = (new JSONObject(jsonString)).getJSONArray("dataList");
            if (jsonArray != null) {
                count = jsonArray.length();
            }
        } catch (Exception ignored) {
        }

        return count;
    }

    public void send(String jsonString) {
        // Converts with the platform default charset; a null jsonString throws before any request
        // is made.
        requestDirect(null, false, jsonString.getBytes());
    }

    @Override
    protected boolean parseContent(NetworkRequest request, String result, boolean isFromCacheFile, boolean useDefault) {
        // An empty or null reply returns false and notifies no one.
        if (!TextUtils.isEmpty(result)) {
            int count = countDataList(result);
            final InstalledAppFilter filter = new InstalledAppFilter(count, result);
            appStore.notifyUpdate(filter);
            Logger.log("ams update:" + count);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onPrepareRequest(NetworkRequest request) {
        // Uses the same method code as RegisterRequest.
        request.setMethod((byte) 2);

        String cookie = "clientid=";
        if (regInfo != null) {
            cookie = cookie + regInfo.clientId;
        }

        // The headers are built fresh for each request; the cookie carries the client id and the
        // body is form-typed.
        Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("Cookie", cookie);
        requestProperties.put("Content-Type", "application/x-www-form-urlencoded");
        request.setHeaders(requestProperties);


        byte[] body = buildBody();
        if (body != null) {
            request.setBody(body);
            request.setContentLength(body.length);
        }

        return true;
    }

}
