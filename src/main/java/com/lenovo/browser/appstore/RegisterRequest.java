/*
 * Registers the device with the app store and, on success, starts the installed app update.
 * onPrepareRequest posts a JSON description of the device as an octet-stream body. parseContent
 * reads clientid and pa from the reply, records the time, stores the RegInfo on the LeStoreManager
 * and in the static registerInfo, then calls realRequestAppUpdate. parseRegInfo also saves the
 * client id in lastClientIdPref. A reply missing either value leaves the earlier registration in
 * place and returns false.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.version.LeVersion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.PrefValue;
import unnamed.UrlConfig;

public class RegisterRequest extends LeHttpTask {
    private static final String REGISTER_URL
            = StoragePaths.getAmsRegPath();
    private LeStoreManager appStore;

    /**
     * Static, and replaced by each constructor with a pref over "last_client_id" whose default is
     * "01". It is null until the first RegisterRequest is built, which
     * AppSearchRequest.getClientId checks.
     */
    public static PrefValue lastClientIdPref;
    /** The registration in force (the last one the store answered), for other requests. */
    public static RegInfo registerInfo;
    /**
     * Set per instance, and only when parseContent accepts a reply.
     */
    private long timestamp;

    public RegisterRequest(LeStoreManager appStore) {
        super(UrlConfig.getInstance().lestoreRegisterUrl(), REGISTER_URL, null);
        this.appStore = appStore;
        lastClientIdPref = new PrefValue(LePrimitiveType.STRING, "last_client_id", "01");
    }

    /**
     * Needs both clientid and pa to be non-empty. Any exception, such as a missing key or bad
     * JSON, gives null. A failure to write the pref is swallowed by the inner catch and still
     * returns the RegInfo.
     */
    private RegInfo parseRegInfo(String responseString) {
        RegInfo regInfo = null;
        try {
            JSONObject json = new JSONObject(responseString);
            String clientId = json.getString("clientid");
            String token = json.getString("pa");

            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(token)) {
                regInfo = new RegInfo(clientId, token);
                // save last client id
                try {
                    lastClientIdPref.setValue(clientId);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {

        }

        return regInfo;
    }

    /**
     * Any exception while building gives an empty body of zero bytes rather than partial JSON.
     * lang, os, deviceIdType and the blank fields are fixed values, and a fixed id stands in when
     * no device id is available.
     */
    private byte[] buildDeviceInfo() {
        String bodyStr = "";
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceManufacturer", DeviceUtils.getManufacturer());
            jsonObject.put("deviceBrand", DeviceUtils.getBrand());
            jsonObject.put("deviceModel", DeviceUtils.getModel());
            jsonObject.put("lang", "zh-CN");
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", DeviceUtils.getOsVersion());
            jsonObject.put("sdkVersion", DeviceUtils.getSdkVersion());
            jsonObject.put("horizontalResolution", DeviceUtils.getScreenWidth());
            jsonObject.put("verticalResolution", DeviceUtils.getScreenHeight());
            jsonObject.put("dpi", DeviceUtils.getDpi());
            jsonObject.put("deviceIdType", "imei");
            String deviceId = DeviceUtils.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "864737011311828";
            }
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("clientVersion", LeVersion.getInstance().getOuterVersion());
            // packageName comes from onSuccess() and cpu from onError(); both only build strings.
            jsonObject.put("packageName", onSuccess());
            jsonObject.put("cpu", onError());
            jsonObject.put("channel", "");
            jsonObject.put("simoperator1", DeviceUtils.getSimOperator());
            jsonObject.put("phoneNumber1", "");
            jsonObject.put("simoperator2", "");
            jsonObject.put("phoneNumber2", "");
            jsonObject.put("st", "");
            jsonObject.put("latitude", "");
            jsonObject.put("longitude", "");
            jsonObject.put("od", String.valueOf(DeviceUtils.getOd()));
            jsonObject.put("density", String.valueOf(DeviceUtils.getDensity()));
            jsonObject.put("fsp", "1");

            bodyStr = jsonObject.toString();
        } catch (Exception e) {

        }

        return bodyStr.getBytes();
    }

    /**
     * Builds "android:", the application package name, "-", then the outer version.
     */
    private String onSuccess() {
        return "android:" + LeApplication.instance.getPackageName() + "-" + LeVersion.getInstance().getOuterVersion();
    }

    /**
     * Returns "arm" when the ABI contains "arm" in any case, for example "arm64-v8a"; any other
     * ABI, such as "x86_64", gives "intel".
     */
    private String onError() {
        String cpuAbiString = DeviceUtils.getCpuAbi();
        if (cpuAbiString.toLowerCase().contains("arm")) {
            return "arm";
        } else {
            return "intel";
        }
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String result, boolean isFromCacheFile, boolean useDefault) {
        // The registration is stored before realRequestAppUpdate, so the update sees the new
        // client id.
        RegInfo info = parseRegInfo(result);
        if (info != null) {
            timestamp = System.currentTimeMillis();
            appStore.mRegInfo = info;
            registerInfo = info;
            appStore.realRequestAppUpdate(info);
            return true;
        }
        return false;
    }

    /** When the registration in force was made (it expires six hours later); 0 before any. */
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    protected boolean onPrepareRequest(NetworkRequest task) {
        // Uses the same method code as InstalledAppsUploader; the content type is set to
        // application/octet-stream.
        task.setMethod((byte) 2);

        Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("Content-Type", "application/octet-stream");
        task.setHeaders(requestProperties);

        byte[] body = buildDeviceInfo();
        if (body != null) {
            task.setBody(body);
            task.setContentLength(body.length);
        }
        return true;
    }


    public static class RegInfo {
        String clientId;
        String token;

        public RegInfo(String clientId, String token) {
            this.clientId = clientId;
            this.token = token;
        }

        public String getClientId() {
            return clientId;
        }

        /**
         * Checks the time passed in, usually getTimestamp(), and not the instance fields. The
         * limit is 6 × 60 × 60 × 1000 = 21,600,000 ms and the test is strict, so exactly six hours
         * is not yet expired.
         */
        boolean isExpired(long regTimeMillis) {
            final long now = System.currentTimeMillis();
            return now - regTimeMillis > 6 * 60 * 60 * 1000L;
        }
    }
}
