/*
 * Talks to three remote endpoints: a login that turns a user id into a UserAccount, a fetch of
 * stored content with its version, and an upload of new content. Each public method builds a
 * NetworkTask that sends JSON headers and a body. Its callback decodes the UTF-8 reply and passes
 * it to a matching handle method, which checks returnCode and reports to the listener. Two
 * preferences are shared state: the last user id and the raw last login response. Login reads them
 * to skip the network, and an upload answered with 401 empties the response cache.
 */
package com.lenovo.browser.userid;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LeUserIdNet {

    /**
     * Receives the sync results from the response handlers and the network callbacks; it is set
     * once, in the constructor.
     */
    LeUserIdListener listener;

    /**
     * Holds the user id of the most recent login call, stored before that call's request starts;
     * login compares it with the new id to decide whether the cache may be reused.
     */
    public static final PrefValue lastUserIdPref = new PrefValue(LePrimitiveType.STRING,
            "self_lenovo_id_last_sust", "");
    /**
     * Caches the whole raw login response JSON, not only a token, so a later login for the same
     * user can replay it through handleLoginResponse; an empty value means there is no usable
     * cache.
     */
    public static final PrefValue lastNoteTokenPref = new PrefValue(LePrimitiveType.STRING,
            "self_lenovo_note_last_token", "");

    public LeUserIdNet(LeUserIdListener listener) {
        this.listener = listener;
        init();
    }

    private void init() {

    }

    /**
     * Only returnCode "200" counts as success, and optString renders a numeric 200 as "200" as
     * well. A missing content becomes "" and a missing version becomes 0, so the listener gets
     * these defaults rather than an error. Any other code, or malformed JSON, reports
     * onSyncFailed.
     */
    private void handleDownloadResponse(String response, final UserAccount model) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("200".equals(jsonObject.optString("returnCode"))) {
                String content = jsonObject.optString("content");
                long version = jsonObject.optLong("version");
                listener.onFetchServerDataSuccessed(model, content, version);
            } else {
                listener.onSyncFailed();
            }

        } catch (JSONException e) {
            Logger.error(e);
            listener.onSyncFailed();
        }
    }

    /**
     * Success needs both returnCode "200" and loginStatus "1". The six string fields, each "" if
     * absent, then build a UserAccount, which goes with the raw JSON to LeUserIdManager rather
     * than to the listener. save is true for fresh network responses and false when replaying the
     * cache, which is already stored.
     */
    private void handleLoginResponse(String response, boolean save) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("200".equals(jsonObject.optString("returnCode"))) {
                if ("1".equals(jsonObject.optString("loginStatus"))) {
                    String userName = jsonObject.optString("userName");
                    String lenovoAccountID = jsonObject.optString("lenovoAccountID");
                    String openAuthName = jsonObject.optString("openAuthName");
                    String rootCategoryID = jsonObject.optString("rootCategoryID");
                    String uid = jsonObject.optString("uid");
                    String leNoteToken = jsonObject.optString("leNoteToken");
                    UserAccount model = new UserAccount(userName, lenovoAccountID, openAuthName, rootCategoryID, uid, leNoteToken);
                    LeUserIdManager.getInstance().onReceiveNoteUserInfo(model, jsonObject);
                    if(save){
                        lastNoteTokenPref.setValue(response);
                    }
                } else {
                    listener.onSyncFailed();
                }
            } else {
                listener.onSyncFailed();
            }

        } catch (JSONException e) {
            Logger.error(e);
            listener.onSyncFailed();
        }
    }

    /**
     * On "401" the cached login response is also cleared, so the next login for the same user
     * cannot replay it and must go to the network; every code other than "200" reports failure.
     */
    final void handleUploadResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String returnCode = jsonObject.optString("returnCode");
            if ("200".equals(returnCode)) {
                listener.onSyncSuccess();
            } else if(returnCode.equals("401")){
                lastNoteTokenPref.setValue("");
                listener.onSyncFailed();
            }else{
                listener.onSyncFailed();
            }
        } catch (JSONException e) {
            Logger.error(e);
            listener.onSyncFailed();
        }
    }

    /**
     * Requests the stored content and version for the account; the reply goes through
     * handleDownloadResponse together with the same account.
     */
    public void download(final UserAccount model) {
        NetworkTask net = new NetworkTask(LeUrlPublicPath.getInstance().getBookmarkGetUrl()) {
            @Override
            protected void prepareRequest(NetworkRequest taskInfo) {
                super.prepareRequest(taskInfo);
                // These headers are set after super.prepareRequest, sending the JSON content type
                // plus the account's auth token.
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("AuthToken", model.getAuthToken());
                taskInfo.setHeaders(headerMap);
                taskInfo.setBody("{channel:1}".getBytes());
                // The length is counted in bytes from the same encoding as the body, so the two
                // always agree.
                taskInfo.setContentLength("{channel:1}".getBytes().length);
                taskInfo.setMethod((byte) 2);
            }
        };
        NetworkTaskCallback netListener = new NetworkTaskCallback() {
            private UserAccount account = model;

            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] body) {
                try {
                    // Any exception here or inside the handler, including one thrown by the
                    // listener, ends in onSyncFailed.
                    String response = new String(body, "utf-8");
                    Logger.debug("devuser downlad string "+response);
                    handleDownloadResponse(response, account);
                } catch (Exception e) {
                    Logger.error(e);
                    if(listener!=null)
                        listener.onSyncFailed();
                }

            }

            @Override
            public void onRequestFail() {
                if(listener!=null)
                    listener.onSyncFailed();
            }
        };
        net.setCallback(netListener);
        net.request(null, true, model);


    }

    /**
     * Sends content with the account's auth token; the reply goes through handleUploadResponse.
     */
    public void upload(final UserAccount model, final String content) {
        NetworkTask net = new NetworkTask(LeUrlPublicPath.getInstance().getBookmarkPutUrl()) {
            @Override
            protected void prepareRequest(NetworkRequest taskInfo) {
                super.prepareRequest(taskInfo);
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("AuthToken", model.getAuthToken());
                taskInfo.setHeaders(headerMap);
                // JSONObject.quote wraps the content in double quotes and escapes it, so ab"c
                // becomes {channel:1,content:"ab\"c"}; the keys themselves stay unquoted.
                String contentPost = String.format("{channel:1,content:%s}", JSONObject.quote(content));
                taskInfo.setBody(contentPost.getBytes());
                // The length is taken from the encoded bytes, so it matches the body even for
                // non-ASCII content.
                taskInfo.setContentLength(contentPost.getBytes().length);
                taskInfo.setMethod((byte) 2);
            }
        };
        NetworkTaskCallback netListener = new NetworkTaskCallback() {

            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] body) {
                try {
                    String response = new String(body, "utf-8");
                    Logger.debug("devuser upload string "+response);
                    handleUploadResponse(response);
                } catch (Exception e) {
                    Logger.error(e);
                    if(listener!=null)
                        listener.onSyncFailed();
                }

            }

            @Override
            public void onRequestFail() {
                if(listener!=null)
                    listener.onSyncFailed();
            }
        };
        net.setCallback(netListener);
        net.request(null, true, null);
    }

    /**
     * Either replays the cached response for the same user without any request, or clears the
     * cache, records userId and sends a fresh login whose success refills the cache through
     * handleLoginResponse with save true.
     */
    public void login(final String userId) {

        // same user as last time: reuse the cached login response
        if(lastUserIdPref.getString().equals(userId)){
            String lastNoteToken = lastNoteTokenPref.getString();
            // An empty cache, for example after an upload answered with 401, falls through to a
            // network login.
            if(!TextUtils.isEmpty(lastNoteToken)){
                handleLoginResponse(lastNoteToken, false);
                return;
            }
        }

        NetworkTask net = new NetworkTask(LeUrlPublicPath.getInstance().getBookmarkLoginUrl()) {
            @Override
            protected void prepareRequest(NetworkRequest taskInfo) {
                super.prepareRequest(taskInfo);
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                taskInfo.setHeaders(headerMap);
                String contentPost = String.format("{lpsust:'%s',realm:'%s',app:'YOUR_APP_ID'}", userId, "notes.example");
                taskInfo.setBody(contentPost.getBytes());
                taskInfo.setContentLength(contentPost.getBytes().length);
                taskInfo.setMethod((byte) 2);
            }
        };
        NetworkTaskCallback netListener = new NetworkTaskCallback() {

            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] body) {
                try {
                    String response = new String(body, "utf-8");
                    Logger.debug("devuser login string received");
                    handleLoginResponse(response, true);
                } catch (Exception e) {
                    Logger.error(e);
                    if(listener!=null)
                        listener.onSyncFailed();
                }

            }

            @Override
            public void onRequestFail() {
                if(listener!=null)
                    listener.onSyncFailed();
            }
        };
        net.setCallback(netListener);
        // The user id is stored before the request starts, so it is kept even if the request then
        // fails. The token cache is emptied here, and only a successful response fills it again.
        lastNoteTokenPref.setValue("");
        lastUserIdPref.setValue(userId);
        net.request(null, true, null);
    }
}
