/*
 * Bridges numbered events sent by web pages into native browser actions, and sends results back to
 * the page. registerCallback routes each event to the handler for the explore window whose view
 * sent it. The network handlers start NetworkTask requests and record per-token RequestData
 * entries in a shared list, which header and status callbacks fill in. When the response or
 * failure arrives, the entry is drained into a JSON reply. Replies reach the page through
 * onGreenteaEvent or onGetGreenteaEvent, which post a javascript: call to the page's
 * onGreenteaEvent function on the view's queue. Screen-on and no-pause requests are remembered per
 * page URL, so onUrlSwitched and isShouldNotPause can apply them when the current page changes.
 */
package com.lenovo.browser.explornic;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.utils.NotificationHelper;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.webkit.LeWebView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;
import unnamed.PrefValue;

@SuppressLint("NewApi")
public class LeRabbitHoleApi extends LeBasicContainer {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static LeRabbitHoleApi sInstance;
    /**
     * Holds one entry per get or post request still in flight, matched by token. An entry is added
     * when the request starts and removed by takeOutRequestData when the reply is built.
     */
    private static List<RequestData> mRequestList;
    /**
     * Keys of the reply objects built by formResponseData and the success and failure callbacks.
     */
    private static final String JSON_DATA = "data";
    private static final String JSON_URL = "url";
    private static final String JSON_STATUS = "status";
    private static final String JSON_HEADER = "header";
    private static final String JSON_RESPONSE_CODE = "response_code";
    private static final String JSON_REQUEST_BODY = "request_body";
    private static final String JSON_REQUEST_HEADER = "request_header";

    /**
     * Values written under JSON_STATUS to tell the page whether a get or post request completed.
     */
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAIL = "fail";
    /**
     * Last token read by getToken, overwritten on every call; getStorage reads its reply token
     * from here.
     */
    private String mToken;
    /**
     * Page URLs that asked to keep the screen on; onUrlSwitched consults this list when the
     * current page changes.
     */
    private List<String> mKeepScreenOnUrlList;
    /**
     * Page URLs that asked not to be paused in the background; read by isShouldNotPause.
     */
    private List<String> mShouldNotPauseUrlList;

    /** 发送给js请求返回信息的工具类 */
    class RequestData {
        String url;
        String token;
        String responseHeaders;
        int responseCode = 0;
        String requestBody;
        JSONObject requestHeaders;
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static LeRabbitHoleApi getInstance() {
        if (sInstance == null) {
            synchronized (LeRabbitHoleApi.class) {
                if (sInstance == null) {
                    sInstance = new LeRabbitHoleApi();
                }
            }
        }

        return sInstance;
    }

    private LeRabbitHoleApi() {
        // The list is static but assigned here, so it is set up by the single construction that
        // getInstance performs.
        mRequestList = new ArrayList<RequestData>();
        mKeepScreenOnUrlList = new ArrayList<String>();
        mShouldNotPauseUrlList = new ArrayList<String>();
    }

    /** 处理javascript发送过来的事件 */
    public void registerCallback() {
        // One listener instance serves every event id registered below, and the switch inside
        // picks the action.
        LeJsCallbacker.WebpageEventListener webpageEventListener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int eventId, String paramsJson) {
                LeWindowManager wm = LeControlCenter.getInstance().getWindowManager();
                // Without a window manager no event is handled, and the page simply gets the empty
                // return value.
                if (wm == null) {
                    return "";
                }
                List<ExploreWindow> list = wm.getExploreWindows();
                if (view == null) {// the greentea interface passes no view: use the current window
                    LeExploreManager explorer = LeControlCenter.getInstance().getCurrentExploreWrapper();
                    view = explorer != null ? explorer.getExploreView() : null;
                }

                if (ChannelUtils.isEmpty(list)) {
                    return "";
                } else {
                    // Matching is by object identity, so only the window whose view is the very
                    // sender handles the event. If the view is still null after the fallback
                    // above, no window matches and nothing runs.
                    for (ExploreWindow exploreWindow : list) {
                        if (exploreWindow != null) {
                            LeWebView view_func = exploreWindow.getExploreView();
                            if (view_func != null && view_func == view) {
                                // For example, eventId 104 with
                                // {"url":"...","token":"t1","body":"a=1"} goes to postRequest for
                                // the matching view, and 102 with the same fields goes to
                                // getRequest.
                                switch (eventId) {
                                case 104:// 普通post
                                    postRequest(view_func, paramsJson);
                                    break;
                                case 103:// 获取图片
                                    getImageRequest(view_func, paramsJson);
                                    break;
                                case 122:
                                    getImageRequestLocal(view_func,
                                            paramsJson);
                                    break;
                                case 102:// 获取gt链接信息
                                    getRequest(view_func, paramsJson);
                                    break;
                                case 101:// 获取header
                                    getRequestHeader(view_func, paramsJson);
                                    break;
                                case 110:// 跳转
                                    // paramsJson is passed on as it is, without JSON parsing.
                                    ChannelUtils.openLink(CoreContext.sContext, paramsJson);
                                    break;
                                case 111:// 播放声音
                                    playSound();
                                    break;
                                case 112:// 手机震动
                                    vibrate(paramsJson);
                                    break;
                                case 113:// 防止手机自动锁屏
                                    applyKeepScreenOn(view_func);
                                    break;
                                case 114:// 退出防止手机自动锁屏
                                    removeKeepScreenOn(view_func);
                                    break;
                                case 115:// 手机通知栏消息提示
                                    showNotification(view_func, paramsJson);
                                    break;
                                case 117:// 应用进入后台不会停止视频和加载等
                                    applyNotPauseMe(view_func);
                                    break;
                                case 118:// 应用正常进入后台代码停止视频和加载等
                                    removeNotPauseMe(view_func);
                                    break;
                                case 119:// 设置手机本地存储
                                    setStorage(paramsJson);
                                    break;
                                case 120:// 获取手机本地存储
                                    getStorage(view_func, paramsJson);
                                    break;
                                // Ids registered below that have no case here end up doing
                                // nothing.
                                default:
                                    break;
                                }
                            }
                        }
                    }
                }

                // Always returns an empty string; results reach the page later and asynchronously
                // through loadUrl.
                return "";
            }
        };
        // An id reaches the listener only if it is registered here, and it only does something if
        // the switch above also has a case for it.
        LeJsCallbacker.getInstance().register(110, webpageEventListener);// 跳转界面
        LeJsCallbacker.getInstance().register(101, webpageEventListener);// 获取header
        LeJsCallbacker.getInstance().register(102, webpageEventListener);// 获取gt链接信息
        LeJsCallbacker.getInstance().register(103, webpageEventListener);// 获取图片信息
        LeJsCallbacker.getInstance().register(104, webpageEventListener);// post
        
        LeJsCallbacker.getInstance().register(111, webpageEventListener);// 播放声音
        LeJsCallbacker.getInstance().register(112, webpageEventListener);// 手机震动
        LeJsCallbacker.getInstance().register(113, webpageEventListener);// 防止手机自动锁屏
        LeJsCallbacker.getInstance().register(114, webpageEventListener);// 退出防止手机自动锁屏
        LeJsCallbacker.getInstance().register(115, webpageEventListener);// 手机通知栏消息提示
        LeJsCallbacker.getInstance().register(116, webpageEventListener);
        LeJsCallbacker.getInstance().register(117, webpageEventListener);// 应用进入后台不会停止视频和加载等
        LeJsCallbacker.getInstance().register(118, webpageEventListener);// 应用正常进入后台代码停止视频和加载等
        LeJsCallbacker.getInstance().register(119, webpageEventListener);// 设置手机本地存储
        LeJsCallbacker.getInstance().register(120, webpageEventListener);// 获取手机本地存储文件
        LeJsCallbacker.getInstance().register(122, webpageEventListener);// 获取本地图片资源文件
    }

    /** 从js返回的参数中找到请求的token */
    private String getToken(JSONObject json) {
        try {
            mToken = json.getString("token");
        } catch (Exception e) {
            mToken = "";
        }

        return mToken;
    }

    /** 在本地资源中获取图片 */
    private void getImageRequestLocal(final LeWebView view, String paramsJson) {
        try {
            JSONObject json = new JSONObject(paramsJson);
            int index = Integer.parseInt(json.getString("url"));
            int resourceId = R.drawable.error_page_1;
            switch (index) {
            case 2:
                resourceId = R.drawable.error_page_2;
                break;
            case 3:
                resourceId = R.drawable.error_page_3;
                break;
            case 4:
                resourceId = R.drawable.error_page_4;
                break;
            }
            final String token = getToken(json);
            // If decoding fails the bitmap is null, the stream stays empty, and the reply still
            // goes out with empty data.
            Bitmap bitmap = BitmapFactory.decodeResource(LeMainActivity.currentActivity.getResources(), resourceId);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            if (bitmap != null) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            byte[] data = os.toByteArray();
            try {
                String value = Base64
                        .encodeToString(data, Base64.NO_WRAP);
                // onGetGreenteaEvent first tries to parse the string as JSON; Base64 text is not
                // JSON, so it is sent as a plain string under "data".
                onGetGreenteaEvent(view, 122, token, value);
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
        } catch (JSONException | NumberFormatException e) {
            Logger.debug(e.getMessage());
        }
    }

    /** 获取网络图片 */
    private void getImageRequest(final LeWebView view, String paramsJson) {
        try {
            final JSONObject json = new JSONObject(paramsJson);
            String string = json.getString("url");
            final String token = getToken(json);

            NetworkTask load = new NetworkTask(string) {
                @Override
                protected void prepareRequest(NetworkRequest request) {
                    // Custom headers must be added before super.prepareRequest runs, so they are
                    // in place when the request is prepared.
                    addHttpHeads(token, request, json);
                    super.prepareRequest(request);
                }

                @Override
                protected boolean parseResponse(byte[] data, NetworkRequest request) {
                    try {
                        String value = Base64.encodeToString(data,
                                Base64.NO_WRAP);
                        onGetGreenteaEvent(view, 103, token, value);
                        return true;
                    } catch (Exception e) {
                        // Returning false reports that parsing failed; in that case no reply is
                        // sent to the page.
                        return false;
                    }
                }
            };
            load.request(null, false, null);
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /** 自定义header设置进请求的头 */
    private void addHttpHeads(String token, NetworkRequest request, JSONObject json) {
        try {
            JSONObject jsonHeader = json.getJSONObject("headers");
            RequestData requestData = findRequestData(token);
            if (requestData != null) {
                requestData.requestHeaders = jsonHeader;
            }

            Iterator<String> iterator = jsonHeader.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value= jsonHeader.getString(key);
                Logger.debug("dbg:" + key + "|" + value);
                Map<String, String> header = new HashMap<String, String>();
                header.put(key, value);
                request.addHeaders(header);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear search that returns the first entry with the token, or null if there is none. The
     * entry stays in the list; with duplicate tokens, only the earliest one is ever found.
     */
    private RequestData findRequestData(String token) {
        RequestData requestData = null;
        for (RequestData data : mRequestList) {
            if (data.token.equals(token)) {
                requestData = data;
                break;
            }
        }

        return requestData;
    }

    /** 得到普通get请求返回的内容 */
    private void getRequest(final LeWebView view, String paramsJson) {
        try {
            final JSONObject json = new JSONObject(paramsJson);
            String string = json.getString("url");
            final String token = getToken(json);

            RequestData requestData = new RequestData();
            requestData.token = token;
            requestData.url = string;
            // Added before the task starts, so that prepareRequest and the later callbacks can
            // find the record by token.
            mRequestList.add(requestData);

            NetworkTask load = new NetworkTask(string) {
                @Override
                protected void prepareRequest(NetworkRequest request) {
                    addHttpHeads(token, request, json);
                    super.prepareRequest(request);
                }

                @Override
                public void onResponseCode(NetworkRequest request, int statusCode) {
                    RequestData rq = findRequestData(token);
                    if (rq != null) {
                        rq.responseCode = statusCode;
                    }
                    super.onResponseCode(request, statusCode);
                }

                @Override
                public void onReceiveHeaders(NetworkRequest request) {
                    // The header map is flattened with Map.toString, giving text such as
                    // {Content-Type=[text/html]}, and stored as a single string.
                    Map<String, List<String>> result = request.getConnection().getHeaderFields();
                    if (result != null) {
                        String strResult = result.toString();
                        RequestData rq = findRequestData(token);
                        if (rq != null) {
                            rq.responseHeaders = strResult;
                        }
                    }

                    super.onReceiveHeaders(request);
                }
            };
            load.setCallback(new NetworkTask.NetworkTaskCallback() {
                @Override
                public void onReceiveSuccess(byte[] data) {
                    try {
                        JSONObject result = new JSONObject();
                        // formResponseData removes the record, so exactly one of the success or
                        // failure paths can use it.
                        formResponseData(token, result);
                        result.put(JSON_STATUS, STATUS_SUCCESS);
                        // The body bytes are decoded with the platform default charset.
                        String strData = new String(data);
                        result.put(JSON_DATA, strData);

                        // Because the result is a JSONObject, onGetGreenteaEvent nests it under
                        // "data" next to the token, giving
                        // {"token":"t1","data":{"url":...,"status":"success","data":"..."}}.
                        onGetGreenteaEvent(view, 102, token, result);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onRequestFail() {
                    try {
                        JSONObject result = new JSONObject();
                        formResponseData(token, result);
                        result.put(JSON_STATUS, STATUS_FAIL);
                        // The failure reply has the same shape as the success reply, but without
                        // the body field.
                        onGetGreenteaEvent(view, 102, token, result);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReceiveHeadSuccess() {
                }
            });
            load.request(null, false, null);
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /** 将返回请求的信息填充完毕 */
    private void formResponseData(String token, JSONObject responseObj) throws JSONException {
        RequestData requestData = takeOutRequestData(token);
        if (requestData != null) {
            responseObj.put(JSON_URL, requestData.url);
            if (requestData.requestHeaders != null) {
                responseObj.put(JSON_REQUEST_HEADER, requestData.requestHeaders);
            }

            if (requestData.requestBody != null) {
                responseObj.put(JSON_REQUEST_BODY, requestData.requestBody);
            }

            if (requestData.responseHeaders != null) {
                responseObj.put(JSON_HEADER, requestData.responseHeaders);
            }

            if (requestData.responseCode != 0) {
                responseObj.put(JSON_RESPONSE_CODE, requestData.responseCode);
            }
        }
    }

    private RequestData takeOutRequestData(String token) {
        RequestData requestData = null;
        for (RequestData data : mRequestList) {
            if (data.token.equals(token)) {
                requestData = data;
                // The loop breaks right after the removal, so iteration never continues over the
                // changed list.
                mRequestList.remove(data);
                break;
            }
        }

        return requestData;
    }

    /** 获取get请求的响应头 */
    private void getRequestHeader(final LeWebView view, String paramsJson) {
        try {
            JSONObject json = new JSONObject(paramsJson);
            final String url = json.getString("url");
            final String token = getToken(json);

            NetworkTask load = new NetworkTask(url) {
                @Override
                public void onReceiveHeaders(NetworkRequest request) {
                    String strResult = "";
                    Map<String, List<String>> result = request.getConnection()
                            .getHeaderFields();
                    if (result != null) {
                        strResult = result.toString();
                        Logger.debug("dbg:" + strResult);
                    }
                    onGreenteaEvent(view, 101, token, strResult);
                    super.onReceiveHeaders(request);
                }

            };
            load.request(null, false, null);
        } catch (Exception e) {

        }
    }

    /** 向js返回信息 */
    public static void onGreenteaEvent(final LeWebView view, final int eventId,String token, Object content) {
        JSONObject result = new JSONObject();
        try {
            if (content instanceof String) {
                result.put("token", token);
                try {
                    JSONObject strData= new JSONObject((String) content);
                    result.put(JSON_DATA, strData);
                } catch (Exception e) {
                    result.put(JSON_DATA, content);
                }
            } else {
                JSONObject json = (JSONObject) content;
                json.put("token", token);
                result = json;
            }
            // The reply is serialized here, so the posted Runnable only captures a finished
            // string.
            final String jsonData = result.toString();
            Logger.debug("dbg:jsonData:" + jsonData);
            // post queues the loadUrl call on the view's message queue, so callers such as the
            // network callbacks do not need to run on that thread.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // For eventId 101 and jsonData {"token":"t","data":"x"}, this builds
                    // javascript:onGreenteaEvent(101,{"token":"t","data":"x"}); the JSON text is a
                    // valid JavaScript object literal.
                    String func = "javascript:onGreenteaEvent(" + eventId + ","
                            + jsonData + ");";
                    view.loadUrl(func);
                }
            });
        } catch (JSONException e) {
            Logger.error(e);
        }

    }
    /** 向js返回信息 */
    public static void onGetGreenteaEvent(final LeWebView view,final int eventId,String token, Object content) {
        JSONObject result = new JSONObject();
        try {
            result.put("token", token);
            if (content instanceof String) {
                try {
                    JSONObject strData= new JSONObject((String) content);
                    result.put(JSON_DATA, strData);
                } catch (Exception e) {
                    result.put(JSON_DATA, content);
                }
            } else {
                result.put(JSON_DATA, content);
            }
            final String jsonData = result.toString();
            Logger.debug("dbg:jsonData:" + jsonData);
            view.post(new Runnable() {
                @Override
                public void run() {
                    String func = "javascript:onGreenteaEvent(" + eventId + ","
                            + jsonData + ");";
                    view.loadUrl(func);
                }
            });
        } catch (JSONException e) {
            Logger.error(e);
        }

    }
    /** 设置存储到本地文件 */
    private void setStorage(String paramsJson) {
        try {
            JSONObject json = new JSONObject(paramsJson);
            String key = "";
            String value = "";
            if (json.has("key")) {
                key = json.getString("key");
                if (json.has("value")) {
                    value = json.getString("value");
                }
                Logger.debug("dbg:key:" + key + "|value:" + value);
                PrefValue vvv = new PrefValue(LePrimitiveType.STRING, key, value);
                vvv.setValue(value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * getToken runs first only so that mToken holds this request's token for the reply. The reply
     * is a JSON string, which onGreenteaEvent parses back, so the page gets
     * data:{"key":...,"value":...}. Without "key", no reply is sent.
     */
    private void getStorage(LeWebView view, String paramsJson) {
        try {
            JSONObject json = new JSONObject(paramsJson);
            getToken(json);
            if (json.has("key")) {
                String key = json.getString("key");
                PrefValue vvv = new PrefValue(LePrimitiveType.STRING, key, "");
                String value = vvv.getString();
                JSONObject jsonValue = new JSONObject();
                jsonValue.put("key", key);
                jsonValue.put("value", value);
                Logger.debug("dbg:" + jsonValue.toString());
                onGreenteaEvent(view, 120, mToken, jsonValue.toString());
            }
        } catch (Exception e) {
        }
    }

    /** 手机震动 */
    private void vibrate(String paramsJson) {
        try {
            JSONObject json = new JSONObject(paramsJson);
            long milliseconds = json.getLong("milliseconds");
            Vibrator vibrator = (Vibrator) sContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
        }
    }

    /** 防止手机自动锁屏 */
    private void applyKeepScreenOn(LeWebView view) {
        String url = view.getCurrUrl();
        if (!mKeepScreenOnUrlList.contains(url)) {
            mKeepScreenOnUrlList.add(url);
        }

        ChannelUtils.keepScreenOn(LeMainActivity.currentActivity);
    }

    /** 退出防止手机自动锁屏 */
    private void removeKeepScreenOn(LeWebView view) {
        String url = view.getCurrUrl();
        mKeepScreenOnUrlList.remove(url);
        ChannelUtils.clearKeepScreenOn(LeMainActivity.currentActivity);
    }

    /** 手机通知栏消息提示 */
    private void showNotification(LeWebView view, String paramsJson) {
        if (Build.MODEL.contains("Lenovo A368t"))
            return;

        NotificationManager manager = (NotificationManager) sContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            JSONObject json = new JSONObject(paramsJson);
            String title = json.has("title") ? json.getString("title") : "";
            String msg = json.has("msg") ? json.getString("msg") : "";
            // The id is the page URL's hashCode, and the tag is fixed, so a later notification
            // from the same page replaces the earlier one instead of adding a new one.
            manager.notify(
                    "tag",
                    view.getCurrUrl().hashCode(),
                    NotificationHelper.buildNotification(sContext, title, msg));
        } catch (Exception e) {

        }
    }

    /** 应用进入后台不会停止视频和加载等 */
    private void applyNotPauseMe(LeWebView view) {
        // Like the screen-on list, each URL is stored only once, so a single removeNotPauseMe call
        // undoes it.
        String url = view.getCurrUrl();
        if (!mShouldNotPauseUrlList .contains(url)) {
            mShouldNotPauseUrlList.add(url);
        }
    }

    /** 应用正常进入后台代码停止视频和加载等 */
    private void removeNotPauseMe(LeWebView view) {
        String url = view.getCurrUrl();
        mShouldNotPauseUrlList.remove(url);
    }

    /**
     * The check uses the control center's current URL. For example, if page A asked and the user
     * then moves to page B, this returns false until A is current again.
     */
    public boolean isShouldNotPause() {
        String url = LeControlCenter.getInstance().getCurrentUrl();
        return mShouldNotPauseUrlList.contains(url);
    }

    /** 页面切换时做出相应处理 */
    public void onUrlSwitched() {
        String url = LeControlCenter.getInstance().getCurrentUrl();
        if (mKeepScreenOnUrlList.contains(url)) {
            ChannelUtils.keepScreenOn(LeMainActivity.currentActivity);
        } else {
            ChannelUtils.clearKeepScreenOn(LeMainActivity.currentActivity);
        }
    }
    
    /** 播放购票声音 */
    private void playSound() {
    	SoundPool player = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    	player.load(sContext, R.raw.ticket, 1);
    	player.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

    		@Override
    		public void onLoadComplete(SoundPool soundPool, int sampleId,
    				int status) {
    			// Plays at full left and right volume with priority 10, no loop (0) and normal
    			// rate (1.0).
    			player.play(1, 1, 1, 10, 0, 1.0f);
    		}
    	});
    }

    /** post提交参数得到网络信息 */
    private void postRequest(final LeWebView view, String paramsJson) {
        try {
            final JSONObject json = new JSONObject(paramsJson);
            String url = json.getString("url");
            final String token = getToken(json);
            RequestData requestData = new RequestData();
            requestData.token = token;
            requestData.url = url;
            mRequestList.add(requestData);

            NetworkTask load = new NetworkTask(url) {
                @Override
                protected void prepareRequest(NetworkRequest request) {
                    // The method code is set before the headers and body are added to the request.
                    request.setMethod((byte) 2);
                    addHttpHeads(token, request, json);
                    //set post request body
                    try {
                        // If "body" is missing, the exception is swallowed and the request still
                        // goes out with its headers but no body.
                        String params = json.getString("body");
                        Logger.debug("dbg:params:" + params);
                        byte[] content = params.getBytes();
                        if (content != null) {
                            request.setBody(content);
                            // The length is the byte count in the default charset; for example,
                            // "a=1&b=2" gives 7.
                            request.setContentLength(content.length);
                            
                            RequestData rq = findRequestData(token);
                            if (rq != null) {
                                // Stored so that formResponseData echoes it back to the page under
                                // request_body.
                                rq.requestBody = params;
                            }
                        }
                    } catch (Exception e) {  
                    }
                }

                @Override
                public void onResponseCode(NetworkRequest request, int statusCode) {
                    RequestData rq = findRequestData(token);
                    if (rq != null) {
                        rq.responseCode = statusCode;
                    }
                    super.onResponseCode(request, statusCode);
                }

                @Override
                public void onReceiveHeaders(NetworkRequest request) {
                    Map<String, List<String>> result = request.getConnection()
                            .getHeaderFields();
                    if (result != null) {
                        String strResult = result.toString();
                        RequestData rq = findRequestData(token);
                        if (rq != null) {
                            rq.responseHeaders = strResult;
                        }
                    }

                    super.onReceiveHeaders(request);
                }
            };
            load.setCallback(new NetworkTask.NetworkTaskCallback() {
                @Override
                public void onReceiveSuccess(byte[] data) {
                    try {
                        JSONObject result = new JSONObject();
                        formResponseData(token, result);
                        result.put(JSON_STATUS, STATUS_SUCCESS);
                        String strData;
                        strData = new String(data);
                        // A JSON body is nested as an object; anything else, such as HTML, falls
                        // back to the raw string.
                        try {
                            JSONObject jsonResult = new JSONObject(strData);
                            result.put(JSON_DATA, jsonResult);
                        } catch (Exception e) {
                            result.put(JSON_DATA, strData);
                        }
                        onGreenteaEvent(view, 104, token, result);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onRequestFail() {
                    try {
                        JSONObject result = new JSONObject();
                        formResponseData(token, result);
                        result.put(JSON_STATUS, STATUS_FAIL);
                        // Failure replies keep the same top-level shape, with status "fail" and no
                        // data field.
                        onGreenteaEvent(view, 104, token, result);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReceiveHeadSuccess() {
                }
            });
            load.request(null, false, null);
        } catch (Exception e) {
        }
    }

}
