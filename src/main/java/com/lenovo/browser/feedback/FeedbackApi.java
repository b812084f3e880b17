/*
 * Sends the feedback feature's four HTTP calls and hands the raw response text to the one
 * FeedbackCallback given at construction. The three fetch methods each build a NetworkTask for a
 * URL taken from UrlConfig. Each sets a JSON Content-Type header in prepareRequest, decodes the
 * received bytes as UTF-8 and passes the string to the matching listener method. submitFeedback
 * instead uses an LeHttpTask: its onPrepareRequest attaches the JSON body from buildRequestBody,
 * and its parseContent turns the server's code field into a success or failure callback. Parsing
 * the fetched strings is left to the listener.
 */
package com.lenovo.browser.feedback;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceUtils;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

public class FeedbackApi {

    /**
     * Receives every result. It may be null: responses are then still fetched and logged but not
     * delivered, because each callback checks it first.
     */
    private FeedbackCallback listener;

    public FeedbackApi(FeedbackCallback callback){
        listener = callback;
    }

    /**
     * 获取最新的问题回答
     */
    public void fetchReplyData(){
        String replyUrl = UrlConfig.getInstance().feedbackReplyUrl();
        StringBuilder sb = new StringBuilder(replyUrl);
        sb.append("?imei=");
        sb.append(DeviceUtils.getImei());
        sb.append("&last_time=");
        // last_time is whatever LeFeedbackManager.sLastReplyPref holds at call time; this method
        // reads it but never updates it. The resulting URL has the shape
        // replyUrl?imei=<imei>&last_time=<value>.
        sb.append(LeFeedbackManager.sLastReplyPref.getValue());
        Log.d("CM", "reply url = " + sb);
        // prepareRequest calls super first so the base setup still runs. It then passes a header
        // map holding only Content-Type and sets method code 1, the same code the other two fetch
        // methods use.
        NetworkTask task = new NetworkTask(sb.toString()) {
            @Override
            protected void prepareRequest(NetworkRequest httpRequest) {
                super.prepareRequest(httpRequest);
                Map<String, String> headMap = new HashMap<>();
                headMap.put("Content-Type","application/json");
                httpRequest.setHeaders(headMap);
                httpRequest.setMethod((byte) 1);
            }
        };
        task.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                // Decoding names UTF-8 explicitly. Any exception in this block is logged through
                // Logger and not passed on, including one thrown inside the listener.
                try {
                    String replyData = new String(data, "utf-8");
                    Log.d("CM", "get reply data = " + replyData);
                    if (null != listener) {
                        listener.onFetchReplyDataSuccess(replyData);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            // Request failure and the head-received event produce no callback, so the listener
            // hears nothing when a fetch fails.
            @Override
            public void onRequestFail() {

            }
        });
        // The task is only a local variable, so nothing here keeps a reference to it once request
        // has been called.
        task.request(null, false, null);

    }

    /**
     * 提交意见反馈
     */
    public void submitFeedback(final String category, final String content, final String contact, final String appVersion){
        // The save URL is used as is, with no query string; every submitted field travels in the
        // JSON body instead.
        String feedbackSaveUrl = UrlConfig.getInstance().feedbackSaveUrl();
        String url = new StringBuilder(feedbackSaveUrl).toString();
        LeHttpTask httpTask = new LeHttpTask(url, null, null) {
            @Override
            protected boolean parseContent(
                    NetworkRequest httpRequest, String result, boolean complete,
                    boolean fromCache) {
                // TextUtils.isEmpty covers both null and an empty string; either one returns false
                // without any listener call.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Log.d("CM", "data = " + result);
                        // getInt throws JSONException when code is missing or not numeric. That
                        // lands in the catch below: the trace is printed, false is returned and
                        // neither listener method is called.
                        int code = jsonObject.getInt("code");
                        // Only code 0 counts as success and returns true. Any other value reports
                        // failure and then falls through to return false.
                        if (code == 0){
                            if (null != listener){
                                listener.onFeedbackQuestionSuccess();
                            }
                            return true;
                        }else {
                            if (null != listener){
                                listener.onFeedbackQuestionFailed();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            protected boolean onPrepareRequest(NetworkRequest httpRequest) {
                // Method code 2 here, unlike the code 1 set by the three fetch methods.
                httpRequest.setMethod((byte) 2);
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Content-Type", "application/json");
                httpRequest.setHeaders(headerMap);
                // The body is built from the captured final parameters each time the request is
                // prepared. Content-Length is set only when a body exists.
                byte[] data = buildRequestBody(category,content,contact,appVersion);
                if (null != data){
                    httpRequest.setBody(data);
                    httpRequest.setContentLength(data.length);
                }
                return true;
            }
        };

        httpTask.requestDirect(null,false,null);
    }

    /**
     * 获取用户提交的历史问题列表
     */
    public void fetchUserQuestions(){
        // The only query parameter is imei; unlike fetchReplyData, no last_time is sent.
        String questionListUrl = UrlConfig.getInstance().feedbackListUrl();
        StringBuilder sb = new StringBuilder(questionListUrl);
        sb.append("?imei=");
        sb.append(DeviceUtils.getImei());
        NetworkTask task = new NetworkTask(sb.toString()) {
            @Override
            protected void prepareRequest(NetworkRequest httpRequest) {
                super.prepareRequest(httpRequest);
                Map<String, String> headMap = new HashMap<>();
                headMap.put("Content-Type","application/json");
                httpRequest.setHeaders(headMap);
                httpRequest.setMethod((byte) 1);
            }
        };
        task.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    String questionListData = new String(data, "utf-8");
                    Log.d("CM", "get user question list = " + questionListData);
                    if (null != listener){
                        listener.onFetchUserQuestionSuccess(questionListData);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onRequestFail() {

            }
        });
        task.request(null, false, null);

    }

    /**
     * Serialises the form fields plus device details into a JSON object and returns its bytes.
     * Example: category and content filled, contact empty and appVersion null give contact as an
     * empty string and app_version as the fixed fallback string below.
     */
    public byte[] buildRequestBody(String category, String content, String contact, String appVersion){
        JSONObject jsonObject = new JSONObject();
        try {
            String imei = DeviceUtils.getImei();
            // An IMEI that is null or empty is replaced by DeviceUtils.getDeviceId, so the imei
            // key still gets a value from the device.
            if (null == imei || imei.equals("")){
                imei = DeviceUtils.getDeviceId();
            }

            jsonObject.put("imei", imei);

            jsonObject.put("category",category);

            jsonObject.put("content",content);

            jsonObject.put("contact",contact);

            // Null and empty appVersion are treated alike; both get the hard-coded fallback
            // version string.
            if (!TextUtils.isEmpty(appVersion)){
                jsonObject.put("app_version",appVersion);
            }else {
                jsonObject.put("app_version","8.6.0.0");
            }

            jsonObject.put("phone_type",DeviceUtils.getPhoneModel());

            jsonObject.put("android_version",DeviceUtils.getAndroidVersion());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // If a JSONException occurs above, the fields put before it stay in the object and are
        // still serialised.
        String bodyStr = jsonObject.toString();
        Log.d("CM","body = " + bodyStr);
        if (TextUtils.isEmpty(bodyStr)) {
            return null;
        }
        // getBytes without a charset uses the platform default charset, which on Android is UTF-8.
        return bodyStr.getBytes();
    }

    /**
     * 获取运营后台的问题总揽数据
     */
    public void fetchOperateData(){
        // No query parameters at all, so the request URL is the same on every device.
        String questionListUrl = UrlConfig.getInstance().hotQuestionUrl();
        NetworkTask task = new NetworkTask(questionListUrl) {
            @Override
            protected void prepareRequest(NetworkRequest httpRequest) {
                super.prepareRequest(httpRequest);
                Map<String, String> headMap = new HashMap<>();
                headMap.put("Content-Type","application/json");
                httpRequest.setHeaders(headMap);
                httpRequest.setMethod((byte) 1);
            }
        };
        task.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    String operateData = new String(data, "utf-8");
                    Log.d("CM", "get operate question list = " + operateData);
                    if (null != listener){
                        listener.onFetchOperateDataSuccess(operateData);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onRequestFail() {

            }
        });
        task.request(null, false, null);
    }
}
