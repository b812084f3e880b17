/*
 * Registers the app with the push backend once per install. register() returns at once if the
 * "isRegistered" flag is set in the "PushSdk" preferences. Otherwise a background thread reads the
 * "app_id" meta-data, fetches a token through a signed auth POST, then posts a signed app-register
 * request carrying that token. The flag is written only after a register response with code
 * "10000", so any failed step simply allows a later call to retry. The class is a lazily created
 * singleton.
 */
package com.lenovo.pushsdk.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.RequestUtil;

public class PushRegistrar {

    /**
     * This is the context from the first getInstance call; contexts passed by later callers are
     * ignored.
     */
    private Context context = null;
    private static volatile PushRegistrar instance = null;

    private PushRegistrar(Context context){
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field ensures that only one instance is ever
     * constructed.
     */
    public static PushRegistrar getInstance(Context context){
        if(instance == null){
            synchronized (PushRegistrar.class){
                if(instance == null){
                    instance = new PushRegistrar(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the companion device package has no version, when the response is empty,
     * when the code is not "10000", or when the JSON is malformed. A response without a "token"
     * field yields an empty string rather than null.
     */
    private String requestToken(Context context ,String deviceId , String appId){
        String result = null;
        String appVersion = AppInfoUtil.getPackageVersion(context , "com.lenovo.lsf.device");
        if(appVersion == null || TextUtils.isEmpty(appVersion)){
            return null;
        }

        HashMap<String ,Object> params = new HashMap<>();
        params.put("appId",appId);
        params.put("signType","RSA2");
        params.put("appVersion",appVersion);
        params.put("deviceId",deviceId);
        //对params进行签名
        String sign =RequestUtil.sign(context, params);
        params.put("sign",sign);
        String jsonParams = RequestUtil.toJson(params);
        // The auth request carries no token, because obtaining one is what this call is for.
        String respond = RequestUtil.post(context, "https://push-rest.example/push/v1/auth" , jsonParams ,null);
        if(respond == null || TextUtils.isEmpty(respond)){
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(respond);
            if("10000".equalsIgnoreCase(jsonObject.optString("code"))){
                // A success response without a "data" object throws here, so the method returns
                // null.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                result = dataObject.optString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Signs only appId and signType and sends the auth token with the request. It returns true
     * only for a response code of "10000".
     */
    private boolean registerApp(Context context , String token ,String appId){
        boolean isSuccess = false;
        //注册app
        HashMap<String ,Object> params = new HashMap<>();
        params.put("appId",appId);
        params.put("signType","RSA2");
        String sign =RequestUtil.sign(context,params);
        params.put("sign",sign);
        String jsonParams = RequestUtil.toJson(params);
        String respond = RequestUtil.post(context, "https://push-rest.example/push/v1/app/register" ,jsonParams, token);
        if(respond == null || TextUtils.isEmpty(respond)){
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(respond);
            if("10000".equalsIgnoreCase(jsonObject.optString("code"))){
                isSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public void register(final String deviceId){
        //如果缓存中有标记自己是已经注册过的，直接返回
        SharedPreferences preferences = context.getSharedPreferences("PushSdk",Context.MODE_PRIVATE);
        boolean isRegistered = preferences.getBoolean("isRegistered",false);
        // Once the flag is set, later calls make no network requests.
        if(isRegistered){
            return;
        }

        // The network work runs off the caller's thread, so register returns before registration
        // finishes.
        new Thread(){
            @Override
            public void run() {
                String appId = AppInfoUtil.getMetaData(context,"app_id");
                if(appId == null){
                    return;
                }

                String token = requestToken(context, deviceId, appId);
                if(token == null){
                    return;
                }
                if(registerApp(context, token, appId)){
                    //标记自己已经注册过
                    context.getSharedPreferences("PushSdk",Context.MODE_PRIVATE).edit().putBoolean("isRegistered",true).commit();
                }
            }
        }.start();
    }
}
