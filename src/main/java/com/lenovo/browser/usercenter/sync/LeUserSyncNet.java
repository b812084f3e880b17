/*
 * Sends main-page and bookmark sync requests through NetworkTask and reports each outcome to the
 * listener given at construction. Each public method creates an anonymous NetworkTask whose
 * prepareRequest sets headers, body, method and timeout, attaches a callback, then starts the
 * request. A received response is decoded as UTF-8 and handed to one of four parse methods. Each
 * parse method checks a status field and calls the matching success or failure listener method.
 * Transport failures and exceptions call the failure method directly, and the fired flag reaches
 * every listener call unchanged.
 */
package com.lenovo.browser.usercenter.sync;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LeUserSyncNet {
    /**
     * Receives every outcome of the requests this instance starts; one instance serves both
     * main-page and bookmark syncs.
     */
    LeUserSyncListener listener;

    public LeUserSyncNet(LeUserSyncListener listener) {
        this.listener = listener;
    }

    /**
     * Success requires the code field to read "0", in which case the result text goes to the
     * listener together with the same token. For example, {"code":0,"result":"[]"} also succeeds
     * because optString turns the number into "0". A missing code reads as an empty string and
     * counts as failure, and malformed JSON is logged and reported as failure.
     */
    final void parseMainPageData(String resultData, String token, boolean fired) {
        try {
            JSONObject json = new JSONObject(resultData);
            String code = json.optString(KEY_CODE);
            if (CODE_SUCCESS.equals(code)) {
                String result = json.optString(KEY_RESULT);
                listener.onFetchMainPageDataSuccess(token, result, fired);
            } else {
                listener.onSyncMainPageFailed(fired);
            }
        } catch (JSONException e) {
            Logger.error(e);
            listener.onSyncMainPageFailed(fired);
        }
    }

    /**
     * Bookmark responses use returnCode with success value "200", and the content text and version
     * are forwarded. A missing or non-numeric version becomes 0 through optLong, so the listener
     * cannot tell it apart from a real version 0.
     */
    final void parseBookMarkData(String resultData, String token, boolean fired) {
        try {
            JSONObject json = new JSONObject(resultData);
            String code = json.optString(KEY_RETURN_CODE);
            if (CODE_BOOKMARK_SUCCESS.equals(code)) {
                String result = json.optString(KEY_CONTENT);
                long version = json.optLong(KEY_VERSION);
                listener.onFetchBookMarkDataSuccess(token, result, version, fired);
            } else {
                listener.onSyncBookMarkFailed(fired);
            }
        } catch (JSONException e) {
            Logger.error(e);
            listener.onSyncBookMarkFailed(fired);
        }
    }

    /**
     * Uses the same status check as parseMainPageData but reports only success or failure; any
     * result payload in the response is ignored.
     */
    final void parseMainPageUploadResult(String resultData, boolean fired) {
        try {
            JSONObject json = new JSONObject(resultData);
            String code = json.optString(KEY_CODE);
            if (CODE_SUCCESS.equals(code)) {
                listener.onSyncMainPageSuccess(fired);
            } else {
                listener.onSyncMainPageFailed(fired);
            }
        } catch (JSONException e) {
            Logger.error(e);
            listener.onSyncMainPageFailed(fired);
        }
    }

    /**
     * Bookmark counterpart of parseMainPageUploadResult, checked against returnCode "200".
     */
    final void parseBookMarkUploadResult(String resultData, boolean fired) {
        try {
            JSONObject json = new JSONObject(resultData);
            String code = json.optString(KEY_RETURN_CODE);
            if (CODE_BOOKMARK_SUCCESS.equals(code)) {
                listener.onSyncBookMarkSuccess(fired);
            } else {
                listener.onSyncBookMarkFailed(fired);
            }
        } catch (JSONException e) {
            Logger.error(e);
            listener.onSyncBookMarkFailed(fired);
        }
    }

    /**
     * Main-page responses carry their status under code with "0" for success, and bookmark
     * responses carry it under returnCode with "200". Both are compared as strings, so numeric or
     * string values match alike.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_MAIN_PAGE = "mainpage";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CODE = "code";
    private static final String CODE_SUCCESS = "0";
    private static final String KEY_RESULT = "result";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_RETURN_CODE = "returnCode";
    private static final String CODE_BOOKMARK_SUCCESS = "200";

    /**
     * Produces {"token":...,"mainpage":[...]} as the main-page upload body; with org.json a null
     * token or array leaves that key out. If building fails, the error is logged and an empty
     * string is returned, which uploadMainPages then sends as a zero-length body.
     */
    public String buildSyncBody(String token, JSONArray mainpages) {
        JSONObject json = new JSONObject();
        String body = "";
        try {
            json.put(KEY_TOKEN, token);
            json.put(KEY_MAIN_PAGE, mainpages);
            body = json.toString();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return body;
    }

    /**
     * Sends the token in the AuthToken header, and the server reply goes through
     * parseBookMarkUploadResult.
     */
    public void uploadBookMarks(String token, final String bookmarks, final boolean fired) {
        String url = LeUrlPublicPath.getInstance().getBookmarkPutUrl();
        NetworkTask net = new NetworkTask(url) {
            @Override
            protected void prepareRequest(NetworkRequest task) {
                super.prepareRequest(task);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("AuthToken", token);
                task.setHeaders(headers);
                // The bookmarks text is quoted and escaped as a JSON string before it is spliced
                // in, so quotes and backslashes inside it keep their meaning.
                String body = "{channel:1,content:%s}";
                // For bookmarks text a"b the body becomes {channel:1,content:"a\"b"}, while the
                // keys stay unquoted as written in the template.
                byte[] bookMarkByte = String.format(body, JSONObject.quote(bookmarks)).getBytes();
                task.setBody(bookMarkByte);
                // The length is taken from the same byte array as the body, so the two always
                // agree.
                task.setContentLength(bookMarkByte.length);
                task.setMethod((byte) 2);
                task.setTimeout(6000);
            }
        };

        net.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] bytes) {
                // Any exception escaping here is logged and reported as a failure, whether it is a
                // decoding error or one thrown by a listener method during parsing.
                try {
                    String response = new String(bytes, "utf-8");
                    Logger.debug("CM upload string " + response);
                    parseBookMarkUploadResult(response, fired);
                } catch (Exception e) {
                    Logger.error(e);
                    if (listener != null) {
                        listener.onSyncBookMarkFailed(fired);
                    }
                }
            }

            @Override
            public void onRequestFail() {
                if (listener != null) {
                    listener.onSyncBookMarkFailed(fired);
                }
            }
        });
        // The second argument is true for both bookmark requests and false for both main-page
        // requests; no query string is appended.
        net.request(null, true, null);
    }

    /**
     * Sends the token both in the AuthToken header and inside the body built by buildSyncBody, and
     * outcomes go through parseMainPageUploadResult.
     */
    public void uploadMainPages(String token, final JSONArray mainpages, final boolean fired) {
        String url = LeUrlPublicPath.getInstance().getSyncUrl();
        Log.i("CM", "url = " + url);
        // Fall back to the default sync endpoint when none is configured
        if (TextUtils.isEmpty(url)) {
            url = "https://api.browser.example/usercenter/sync";
        }
        NetworkTask net = new NetworkTask(url) {
            @Override
            protected void prepareRequest(NetworkRequest task) {
                super.prepareRequest(task);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("AuthToken", token);
                task.setHeaders(headers);
                byte[] datas = buildSyncBody(token, mainpages).getBytes();
                task.setBody(datas);
                task.setContentLength(datas.length);
                task.setMethod((byte) 2);
                task.setTimeout(6000);
            }
        };

        net.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] bytes) {
                try {
                    String response = new String(bytes, "utf-8");
                    Log.i("CM", "upload MainPage string = " + response);
                    // An exception from parsing or from the listener lands in the catch below and
                    // is reported as onSyncMainPageFailed.
                    parseMainPageUploadResult(response, fired);
                } catch (Exception e) {
                    Logger.error(e);
                    if (listener != null) {
                        listener.onSyncMainPageFailed(fired);
                    }
                }
            }

            @Override
            public void onRequestFail() {
                if (listener != null) {
                    listener.onSyncMainPageFailed(fired);
                }
            }
        });
        net.request(null, false, null);
    }

    /**
     * Sends no body and no AuthToken header, so the token travels only in the query string.
     * parseMainPageData hands the token back to the listener with the result.
     */
    public void downloadMainPages(final String token, final boolean fired) {
        String url = LeUrlPublicPath.getInstance().getSyncUrl();
        Log.i("CM", "url = " + url);
        // Fall back to the default sync endpoint when none is configured
        if (TextUtils.isEmpty(url)) {
            url = "https://api.browser.example/usercenter/sync";
        }
        NetworkTask net = new NetworkTask(url) {
            @Override
            protected void prepareRequest(NetworkRequest task) {
                super.prepareRequest(task);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                task.setHeaders(headers);
                task.setMethod((byte) 1);
                task.setTimeout(6000);
            }
        };

        net.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] bytes) {
                try {
                    String response = new String(bytes, "utf-8");
                    Log.i("CM", "download mainpages string " + response);
                    parseMainPageData(response, token, fired);
                } catch (Exception e) {
                    Logger.error(e);
                    if (listener != null) {
                        listener.onSyncMainPageFailed(fired);
                    }
                }
            }

            @Override
            public void onRequestFail() {
                Log.i("CM","中屏同步失败 ");
                if (listener != null) {

                    listener.onSyncMainPageFailed(fired);
                }
            }
        });
        // Without a token only the version is sent; with token abc the query becomes
        // ?token=abc&version=7.7.0.2. The token is appended exactly as given.
        String tokenAndVersion = "?version=7.7.0.2";
        if (!TextUtils.isEmpty(token)) {
            tokenAndVersion = "?token=" + token + "&version=7.7.0.2";
        }
        net.request(tokenAndVersion, false, null);
    }

    /**
     * Sends the token in the AuthToken header, and parseBookMarkData forwards the content and
     * version from the reply.
     */
    public void downloadBookMarks(final String token, final boolean fired) {
        String url = LeUrlPublicPath.getInstance().getBookmarkGetUrl();
        NetworkTask net = new NetworkTask(url) {
            @Override
            protected void prepareRequest(NetworkRequest task) {
                super.prepareRequest(task);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("AuthToken", token);
                task.setHeaders(headers);
                // Concatenation yields {channel:1}, the same unquoted-key form as the upload
                // template.
                String requestBody = "{" + KEY_CHANNEL + ":" + "1" + "}";
                task.setBody(requestBody.getBytes());
                task.setContentLength(requestBody.getBytes().length);
                task.setMethod((byte) 2);
                task.setTimeout(6000);
            }
        };

        net.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] bytes) {
                try {
                    String response = new String(bytes, "utf-8");
                    Logger.debug("CM downlad string " + response);
                    parseBookMarkData(response, token, fired);
                } catch (Exception e) {
                    Logger.error(e);
                    if (listener != null) {
                        listener.onSyncBookMarkFailed(fired);
                    }
                }
            }

            // Transport failures skip parsing and report failure directly, carrying the same fired
            // value the caller passed.
            @Override
            public void onRequestFail() {
                if (listener != null) {
                    listener.onSyncBookMarkFailed(fired);
                }
            }
        });
        net.request(null, true, null);
    }
}
