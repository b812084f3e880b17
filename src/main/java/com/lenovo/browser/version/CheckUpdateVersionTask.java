/*
 * Asks an update server whether a newer build exists by POSTing device and app details as JSON,
 * then hands the reply to LeCheckUpdateManager. The NetworkTask base calls prepareRequest to fill
 * the request, which builds its body through buildRequestParams. It then calls parseResponse to
 * interpret the reply bytes. The task reports success only when the manager accepts the parsed
 * JSON.
 */
package com.lenovo.browser.version;

import android.os.Build;
import android.util.Log;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.global.ChannelManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkTask;
import unnamed.NetworkRequest;

public class CheckUpdateVersionTask extends NetworkTask {
    public CheckUpdateVersionTask(String url) {
        super(url);
    }

    private String buildRequestParams() {
        String params = "";
        try {
            JSONObject js = new JSONObject();
            String channel = ChannelManager.getSusChannel();
            js.put("channel", channel);
            String bsChannel = ChannelManager.getLenovoChannel();
            js.put("businessChannel", bsChannel);
            String deviceId = DeviceUtils.getDeviceId();
            js.put("deviceId", deviceId);
            String modelType = Build.MODEL;
            js.put("modelType", modelType);
            String pkgName = DeviceUtils.getPackageName(LeApplication.instance);
            js.put("packageName", pkgName);
            // Keeps the text before the first underscore, so a version name of "8.6.0_beta" is
            // sent as "8.6.0".
            String version = ApkUtils.getVersionName(LeApplication.instance).split("_")[0];
            js.put("version", version);
            js.put("versionCode", ApkUtils.getVersionCode(LeApplication.instance));
            // If any put throws, params stays empty and prepareRequest sends an empty body.
            params = js.toString();
            Log.i ("LeCheckUpdateVersionT", "parms : " + js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected void prepareRequest(NetworkRequest request) {
        // 2 = POST
        request.setMethod((byte) 2);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        request.setHeaders(headers);
        request.setTimeout(3 * 1000);
        String postData = buildRequestParams();
        // Both the body and the length come from getBytes() with the platform default charset, so
        // the declared length matches the bytes sent.
        request.setBody(postData.getBytes());
        request.setContentLength(postData.getBytes().length);
    }

    @Override
    protected boolean parseResponse(byte[] response, NetworkRequest request) {
        boolean retVal = false;
        String stringData = new String(response);
        Log.d("LeCheckUpdateVersionT",  "LeCheckUpdateVersionTask onParse stringData: " + stringData);

        try {
            // Malformed JSON, or any exception from the manager, is caught and logged, leaving the
            // result false.
            JSONObject jsonData = new JSONObject(stringData);
            if (LeCheckUpdateManager.getInstance().parseFromServer(jsonData)) {
                retVal = true;
            }
        } catch (Exception e) {
            Logger.error(e);
            Log.i("LeUpdateManager", "onParse exception:" + e.toString());
        }

        return retVal;
    }
}
