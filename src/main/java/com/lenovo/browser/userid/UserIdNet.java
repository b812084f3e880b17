/*
 * Talks to the bookmark sync server in three steps, each reporting to a SyncListener: login turns
 * an account token into a UserAccount, fetchServerData downloads the stored bookmark content, and
 * uploadData sends the merged content back. Every response is UTF-8 JSON whose returnCode must be
 * the string "200"; any other code, a parse error or a request failure ends in onSyncFailed. A
 * successful login response is cached whole, together with the token it was for, so a later login
 * with the same token replays it without a network call.
 */
package com.lenovo.browser.userid;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;
import unnamed.PrefValue;
import unnamed.UrlConfig;

public class UserIdNet {
    /**
     * The token most recently sent to login; it is compared with the next token to decide whether
     * the cached response applies.
     */
    public static final PrefValue LAST_LENOVO_ID = new PrefValue(LePrimitiveType.STRING, "self_lenovo_id_last_sust", "");
    /**
     * Despite the name, this holds the entire raw login response JSON so it can be replayed
     * through handleLoginResponse; an empty value means no cache.
     */
    public static final PrefValue LAST_NOTE_TOKEN = new PrefValue(LePrimitiveType.STRING, "self_lenovo_note_last_token", "");
    private SyncListener syncListener;

    public UserIdNet(SyncListener listener) {
        syncListener = listener;
        init();
    }

    private void init() {
    }

    /**
     * A missing returnCode gives an empty string and so the failure path; a missing version
     * becomes 0. The content is passed on as a string for the bridger to merge.
     */
    private void parseServerData(String data, UserAccount userAccount) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String returnCode = jsonObject.optString("returnCode");
            if ("200".equals(returnCode)) {
                String upModel = jsonObject.optString("content");
                long version = jsonObject.optLong("version");
                syncListener.onFetchServerDataSuccessed(userAccount, upModel, version);
            } else {
                syncListener.onSyncFailed();
            }
        } catch (JSONException e) {
            Logger.error(e);
            syncListener.onSyncFailed();
        }
    }

    // hasToken 为 true 时缓存登录结果
    private void handleLoginResponse(String loginResult, boolean hasToken) {
        // Success needs both returnCode "200" and loginStatus "1"; for example,
        // {"returnCode":"200","loginStatus":"0"} fails. Missing account fields become empty
        // strings.
        try {
            JSONObject jsonObject = new JSONObject(loginResult);
            String returnCode = jsonObject.optString("returnCode");
            if ("200".equals(returnCode)) {
                String loginStatus = jsonObject.optString("loginStatus");
                if ("1".equals(loginStatus)) {
                    final String userName = jsonObject.optString("userName");
                    final String lenovoAccountID = jsonObject.optString("lenovoAccountID");
                    final String openAuthName = jsonObject.optString("openAuthName");
                    final String rootCategoryID = jsonObject.optString("rootCategoryID");
                    final String uid = jsonObject.optString("uid");
                    final String leNoteToken = jsonObject.optString("leNoteToken");
                    final UserAccount userAccount = new UserAccount(userName,
                            lenovoAccountID, openAuthName, rootCategoryID, uid, leNoteToken);
                    // This starts the server fetch through the manager and bridger before the
                    // response is cached.
                    LeUserIdManager.getInstance().onReceiveNoteUserInfo(userAccount, jsonObject);
                    // The replay path passes false, so a cached response is never rewritten with
                    // itself.
                    if (hasToken) {
                        LAST_NOTE_TOKEN.setValue(loginResult);
                    }
                } else {
                    syncListener.onSyncFailed();
                }
            } else {
                syncListener.onSyncFailed();
            }
        } catch (JSONException e) {
            Logger.error(e);
            syncListener.onSyncFailed();
        }
    }

    /**
     * Only "200" counts as success. On "401" the cached login response is cleared, so the next
     * login with the same token goes to the server instead of replaying it.
     */
    private void handleUploadResponse(String uploadResult) {
        try {
            JSONObject jsonObject = new JSONObject(uploadResult);
            String returnCode = jsonObject.optString("returnCode");
            if ("200".equals(returnCode)) {
                syncListener.onSyncSuccess();
            } else if (returnCode.equals("401")) {
                LAST_NOTE_TOKEN.setValue("");
                syncListener.onSyncFailed();
            } else {
                syncListener.onSyncFailed();
            }
        } catch (JSONException e) {
            Logger.error(e);
            syncListener.onSyncFailed();
        }
    }

    /**
     * Sends the account's auth token as a header with a fixed channel body; the reply goes to
     * parseServerData with the same account, which then hands it on to the merge and upload.
     */
    public void fetchServerData(final UserAccount theAccount) {
        NetworkTask downloadTask = new NetworkTask(UrlConfig.getInstance().bookmarkGetUrl()) {
            @Override
            protected void prepareRequest(NetworkRequest httpRequest) {
                super.prepareRequest(httpRequest);
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("AuthToken", theAccount.getAuthToken());
                httpRequest.setHeaders(headerMap);
                String json = "{channel:1}";
                httpRequest.setBody(json.getBytes());
                httpRequest.setContentLength(json.getBytes().length);
                httpRequest.setMethod((byte) 2);
            }
        };
        NetworkTask.NetworkTaskCallback callback = new NetworkTask.NetworkTaskCallback() {
            // Keeps the account so that the parsed content is reported together with it in
            // onFetchServerDataSuccessed.
            private UserAccount userAccount = theAccount;

            @Override
            public void onReceiveHeadSuccess() {
            }

            @Override
            public void onReceiveSuccess(byte[] datas) {
                // Exceptions that parseServerData does not catch, such as those thrown from
                // listener callbacks, end here as a failed sync.
                try {
                    String fetchResult = new String(datas, "utf-8");
                    Logger.debug("kestrel downlad string " + fetchResult);
                    parseServerData(fetchResult, userAccount);
                } catch (Exception e) {
                    Logger.error(e);
                    if (syncListener != null) {
                        syncListener.onSyncFailed();
                    }
                }
            }

            @Override
            public void onRequestFail() {
                if (syncListener != null) {
                    syncListener.onSyncFailed();
                }
            }
        };
        downloadTask.setCallback(callback);
        downloadTask.request(null, true, theAccount);
    }

    /**
     * The merged JSON is sent as a quoted string inside the body; for example, an upload of {}
     * becomes {channel:1,content:"{}"}.
     */
    public void uploadData(final UserAccount theAccount, final String theUploadData) {
        NetworkTask uploadTask = new NetworkTask(UrlConfig.getInstance().bookmarkPutUrl()) {
            @Override
            protected void prepareRequest(NetworkRequest httpRequest) {
                super.prepareRequest(httpRequest);
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("AuthToken", theAccount.getAuthToken());
                httpRequest.setHeaders(headerMap);
                String json = String.format("{channel:1,content:%s}", JSONObject.quote(theUploadData));
                httpRequest.setBody(json.getBytes());
                httpRequest.setContentLength(json.getBytes().length);
                httpRequest.setMethod((byte) 2);

            }
        };
        NetworkTask.NetworkTaskCallback uploadCallback = new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] datas) {
                try {
                    String uploadResult = new String(datas, "utf-8");
                    Logger.debug("kestrel upload string " + uploadResult);
                    handleUploadResponse(uploadResult);
                } catch (Exception e) {
                    Logger.error(e);
                    if (syncListener != null) {
                        syncListener.onSyncFailed();
                    }
                }
            }

            @Override
            public void onRequestFail() {
                if (syncListener != null) {
                    syncListener.onSyncFailed();
                }
            }
        };
        uploadTask.setCallback(uploadCallback);
        uploadTask.request(null, true, null);

    }

    /**
     * A cache hit runs synchronously on the calling thread and sends nothing. Otherwise the token
     * goes to the login endpoint and the response is handled asynchronously.
     */
    public void login(final String sust) {

        // 同一账号复用缓存的登录结果
        if ((UserIdNet.LAST_LENOVO_ID.getString()).equals(sust)) {
            String LastLoginToken = LAST_NOTE_TOKEN.getString();
            // An empty cache, for example after a 401 on upload, falls through to a network login.
            if (!TextUtils.isEmpty(LastLoginToken)) {
                handleLoginResponse(LastLoginToken, false);
                return;
            }
        }

        NetworkTask loginTask = new NetworkTask(UrlConfig.getInstance().bookmarkLoginUrl()) {
            @Override
            protected void prepareRequest(NetworkRequest httpRequest) {
                super.prepareRequest(httpRequest);
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Content-Type", "application/json");
                httpRequest.setHeaders(headerMap);
                String loginJson = String.format("{lpsust:\'%s\',realm:\'%s\',app:\'YOUR_APP_ID\'}", sust, LeUserIdManager.REALM_STRING);
                httpRequest.setBody(loginJson.getBytes());
                httpRequest.setContentLength(loginJson.getBytes().length);
                httpRequest.setMethod((byte) 2);
            }
        };

        NetworkTask.NetworkTaskCallback loginCallback = new NetworkTask.NetworkTaskCallback() {

            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] datas) {
                try {
                    String loginResult = new String(datas, "utf-8");
                    Logger.debug("kestrel login string length " + loginResult.length());
                    // Passing true marks a fresh response, so it is cached if the login succeeds.
                    handleLoginResponse(loginResult, true);
                } catch (Exception e) {
                    Logger.error(e);
                    if (syncListener != null) {
                        syncListener.onSyncFailed();
                    }
                }
            }

            @Override
            public void onRequestFail() {
                if (syncListener != null) {
                    syncListener.onSyncFailed();
                }
            }
        };
        loginTask.setCallback(loginCallback);
        // The id is stored before the request finishes, while the cached response is written only
        // on a successful login, so the old response is cleared here to keep it from the new id.
        LAST_NOTE_TOKEN.setValue("");
        LAST_LENOVO_ID.setValue(sust);
        //开始网络请求
        loginTask.request(null, true, null);
    }
}
