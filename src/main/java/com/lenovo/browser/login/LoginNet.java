/*
 * Sends a login request to the URL from UrlConfig and reports the outcome to a LoginCallback. A
 * login that arrives while the previous request is busy only repeats onLoginStart. Otherwise the
 * old task's callback is detached and a new NetworkTask is built, whose prepareRequest writes JSON
 * headers and body. The response's err_no decides between onLoginSuccess with its result object
 * and onLoginFailed; request failures and parse errors also end in onLoginFailed.
 */
package com.lenovo.browser.login;

import com.dds.openssl.OpenCipher;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

public class LoginNet {
    private LoginCallback callback;
    /**
     * At most one task is kept; a new login replaces it only when it is not busy.
     */
    private NetworkTask request;

    public LoginNet(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(final LoginAccount account, final boolean interactive) {
        if (request != null) {
            // A second login while one runs is not queued: its account is dropped and the caller
            // only hears onLoginStart, so an interactive caller shows its waiting dialog again.
            if (request.isBusy()) {
                if (callback != null) {
                    callback.onLoginStart(interactive);
                }
                return;
            }
            // Detaching the callback keeps a late reply from the old task from reaching the
            // caller.
            request.setCallback(null);
            request = null;
        }

        request = new NetworkTask(UrlConfig.getInstance().loginUrl()) {
            @Override
            protected void prepareRequest(NetworkRequest request) {
                super.prepareRequest(request);

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                request.setHeaders(headers);

                try {
                    JSONObject credentials = new JSONObject();
                    credentials.put("realm", account.getRealm());
                    credentials.put("luid", account.getLuid());
                    credentials.put("st", account.getSt());
                    String data ;
                    // For type 5 the credentials JSON is encrypted into secparm and then signed
                    // together with the timestamp; for example, secparm abc and time 123 are
                    // signed as abc123.
                    if("5".equals(account.getType())){
                        String timestamp = String.valueOf(System.currentTimeMillis());
                        String credentialsText = credentials.toString();
                        String secparm = UrlUtils.removeWhitespace(OpenCipher.getInstance().getTokenResult(credentialsText,LeMainActivity.currentActivity ));
                        String signcode = secparm+timestamp;
                        String sign = OpenCipher.getInstance().getSignResult(signcode,LeMainActivity.currentActivity);
                        // If either cipher call returns error, the body still goes out with the
                        // type and timestamp, but with empty secparm and sign.
                        if("error".equals(secparm) || "error".equals(sign)){
                            data = String.format("{\"type\":\"%s\",\"code\":\"%s\",\"uid\":\"%s\",\"nick_name\":\"%s\",\"logo\":\"%s\",\"secparm\":\"%s\",\"timestamp\":\"%s\",\"sign\":\"%s\"}",
                                    account.getType(), "", "","","","",timestamp,"");
                        }else{
                            data = String.format("{\"type\":\"%s\",\"code\":\"%s\",\"uid\":\"%s\",\"nick_name\":\"%s\",\"logo\":\"%s\",\"secparm\":\"%s\",\"timestamp\":\"%s\",\"sign\":\"%s\"}",
                                    account.getType(), "", "","","",secparm,timestamp,sign);
                        }
                    }else{
                        // Other types put st in the code slot and realm in the uid slot, add
                        // nickname and logo, and leave the signature fields empty; values are
                        // inserted through %s without escaping.
                        data = String.format("{\"type\":\"%s\",\"code\":\"%s\",\"uid\":\"%s\",\"nick_name\":\"%s\",\"logo\":\"%s\",\"secparm\":\"%s\",\"timestamp\":\"%s\",\"sign\":\"%s\"}",
                                account.getType(), account.getSt(),account.getRealm(),account.getNickName(),account.getLogo(),"","","");
                    }
                    // getBytes uses the platform default charset for both body and length, so the
                    // two always agree.
                    request.setBody(data.getBytes());
                    request.setContentLength(data.getBytes().length);
                    request.setMethod((byte) 2);
                } catch (Exception e) {

                }
            }
        };

        request.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    String res = new String(data, "utf-8");
                    JSONObject response = new JSONObject(res);
                    // Any nonzero err_no counts as failure. A missing err_no or result, or a body
                    // that is not JSON, throws and also ends in onLoginFailed.
                    if (response.getInt("err_no") != 0) {
                        if (callback != null) {
                            callback.onLoginFailed(interactive);
                        }
                    } else {
                        JSONObject rsp = response.getJSONObject("result");
                        if (callback != null) {
                            callback.onLoginSuccess(rsp, interactive);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onLoginFailed(interactive);
                    }
                    Logger.error(e);
                }
            }

            @Override
            public void onRequestFail() {
                if (callback != null) {
                    callback.onLoginFailed(interactive);
                }
            }
        });
        // The request is sent before onLoginStart is reported, so the start callback follows
        // dispatch.
        request.request(null, true, null);

        if (callback != null) {
            callback.onLoginStart(interactive);
        }
    }
}
