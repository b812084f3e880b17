/*
 * Sends login and auth-code requests to URLs from LeUrlPublicPath and routes the login outcome to
 * a single LeUserLoginListener, which may be null. login builds a JSON body from the model's
 * fields, sends it, and then reports start. The response callback reports success with the
 * server's result object, or failure on a nonzero error code, a parse error or a failed request.
 * requestAuthCode only logs what the server returns.
 */
package com.lenovo.browser.login;

import android.util.Log;

import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LeUserLoginNet {
    LeUserLoginListener listener;

    public LeUserLoginNet(LeUserLoginListener listener) {
        this.listener = listener;
    }

    public void login(final LeUserInfoModel model, final boolean isAuto) {
        NetworkTask lin = new NetworkTask(LeUrlPublicPath.getInstance().getLoginUrl()) {
            @Override
            protected void prepareRequest(NetworkRequest task) {
                super.prepareRequest(task);
                Map<String, String> hs = new HashMap<String, String>();
                hs.put("Content-Type", "application/json");
                task.setHeaders(hs);
                // JSONObject.quote wraps each value in quotes and escapes it, so the format uses
                // bare %s slots; an empty field becomes "".
                String json = String.format("{\"type\":%s,\"code\":%s,\"uid\":%s,\"nick_name\":%s,\"logo\":%s}",
                        JSONObject.quote(model.getType()), JSONObject.quote(model.getCode()),
                        JSONObject.quote(model.getUid()), JSONObject.quote(model.getNickName()),
                        JSONObject.quote(model.getLogo()));
                task.setBody(json.getBytes());
                // The length is the byte count of the encoded body, not the character count, so a
                // name with "é" counts two bytes for that letter under UTF-8.
                task.setContentLength(json.getBytes().length);
                task.setMethod((byte) 2);
            }
        };
        lin.setCallback(new NetworkTaskCallback() {
            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    String result = new String(data, "utf-8");
                    Log.i("CM", "login response received");
                    JSONObject object = new JSONObject(result);
                    // getInt throws if err_no is missing or not a number, and that lands in the
                    // catch and reports failure; 0 means success and any other value is a failure.
                    int err_num = object.getInt("err_no");
                    if (err_num != 0) {
                        if (listener != null) {
                            listener.onLoginFailed(isAuto);
                        }
                    } else {
                        // A missing or non-object result also throws and is reported as a failure.
                        JSONObject resultObject = object.getJSONObject("result");
                        if (listener != null) {
                            listener.onLoginSuccess(resultObject, isAuto);
                        }
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onLoginFailed(isAuto);
                    }
                    Logger.error(ex);
                }
            }

            @Override
            public void onReceiveHeadSuccess() {
            }

            @Override
            public void onRequestFail() {
                if (listener != null) {
                    listener.onLoginFailed(isAuto);
                }
            }
        });
        lin.request(null, true, null);

        // Start is reported after request() returns, and every path reports with the same isAuto
        // flag the caller passed.
        if (listener != null) {
            listener.onLoginStart(isAuto);
        }
    }

    public void requestAuthCode(String phone) {
        NetworkTask lin = new NetworkTask(LeUrlPublicPath.getInstance().getGetAuthCodeUrl());
        lin.setCallback(new NetworkTaskCallback() {
            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    String result = new String(data, "utf-8");
                    Log.i("CM", "getAuthCOde string = " + result);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }

            @Override
            public void onReceiveHeadSuccess() {
            }

            @Override
            public void onRequestFail() {
            }
        });
        // The response is only logged and failures do nothing, so no listener callback fires for
        // auth codes.
        lin.request("phone=" + phone, false, null);
    }

}
