/*
 * Carries out native functions that pages in a RabbitHoleWebView request through the
 * RabbitHoleJsBridge: QR scanning, location, toast, vibration, beep, notifications, keeping the
 * screen on, pause control, status bar color, device info and HTTP requests. createListener
 * subscribes one listener under every supported function name, and that listener dispatches on
 * msg.func to a single invoke method. Methods that reply fill resultCode and resultValue on the
 * same JsMessage and return it through bridge.sendCallback, with notifyFail and notifyCancel as
 * the shared negative replies. Two URL lists record which pages asked not to be paused or to keep
 * the screen on, keyed by the web view's current URL.
 */
package com.lenovo.browser.explornic;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.explornic.RabbitHoleJsBridge.JsMessage;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.location.LocationListener;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.utils.NotificationHelper;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;

public class LeRabbitHoleFuncHandler extends LeBasicContainer {
    private static final String TAG = "CW";
    /**
     * Current URLs of pages that sent _rdisablePause; disablePauseWebView checks contains before
     * adding, so each URL appears at most once.
     */
    private List<String> mShouldNotPauseUrlList = new ArrayList<>();
    /**
     * Current URLs of pages that sent _rscreenOn, kept free of duplicates the same way and removed
     * by _rcancelScreenOn.
     */
    private List<String> mKeepScreenOnUrlList = new ArrayList<>();

    /**
     * One listener handles every function; each name must be both matched in the chain below and
     * passed to addListener further down.
     */
    void createListener(final LeBasicActivity activity, final RabbitHoleWebView rabbitView) {
        final RabbitHoleJsBridge bridge = rabbitView.rabbitHandler;
        RabbitHoleJsBridge.JsMessageListener listener = new RabbitHoleJsBridge.JsMessageListener() {
            @Override
            public void onJsMessage(JsMessage msg) {
                if (msg == null) {
                    notifyFail(bridge, rabbitView, msg);
                    return;
                }
                // Names are compared exactly and case-sensitively; a registered name with no
                // branch here gets no reply.
                if ("scanQRCode".equals(msg.func)) {
                    invokeScan(bridge, rabbitView, msg);
                } else if ("getLocation".equals(msg.func)) {
                    invokeGetLocation(bridge, rabbitView, msg);
                } else if ("_rtoast".equals(msg.func)) {
                    invokeShowToast(bridge, rabbitView, msg);
                } else if ("_rvibra".equals(msg.func)) {
                    invokeVibrate(bridge, rabbitView, msg);
                } else if ("_rbeep".equals(msg.func)) {
                    invokeBeep(bridge, rabbitView, msg);
                } else if ("_rnotification".equals(msg.func)) {
                    invokeNotification(bridge, rabbitView, msg);
                } else if ("_rscreenOn".equals(msg.func)) {
                    invokeScreenOn(bridge, rabbitView, msg);
                } else if ("_rcancelScreenOn".equals(msg.func)) {
                    invokeCancelScreenOn(bridge, rabbitView, msg);
                } else if ("_rdisablePause".equals(msg.func)) {
                    disablePauseWebView(bridge, rabbitView, msg);
                } else if ("_rallowPause".equals(msg.func)) {
                    enablePauseWebView(bridge, rabbitView, msg);
                } else if ("_rsetStatusbarColor".equals(msg.func)) {
                    invokeSetStatusbarColor(bridge, rabbitView, activity, msg);
                } else if ("_rsetTranslucentStatus".equals(msg.func)) {
                    // This function only logs, and the page receives no callback.
                    Logger.debug("dbg:" + "_rsetTranslucentStatus");
                } else if ("_rgetAndroidInfo".equals(msg.func)) {
                    invokeGetAndroidInfo(bridge, rabbitView, msg);
                } else if ("_rjax".equals(msg.func)) {
                    invokeRjax(bridge, rabbitView, msg);
                }
            }

        };
        // The listener is subscribed once per function name, so the shared listener must always
        // branch on msg.func.
        bridge.addListener("scanQRCode", listener);
        bridge.addListener("getLocation", listener);
        bridge.addListener("_rtoast", listener);
        bridge.addListener("_rvibra", listener);
        bridge.addListener("_rbeep", listener);
        bridge.addListener("_rnotification", listener);
        bridge.addListener("_rscreenOn", listener);
        bridge.addListener("_rcancelScreenOn", listener);
        bridge.addListener("_rdisablePause", listener);
        bridge.addListener("_rallowPause", listener);
        bridge.addListener("_rsetStatusbarColor", listener);
        bridge.addListener("_rsetTranslucentStatus", listener);
        bridge.addListener("_rgetAndroidInfo", listener);
        bridge.addListener("_rjax", listener);
    }

    /**
     * Starts the scanner through LeControlCenter using sBasicActivity rather than the activity
     * passed to createListener, and replies asynchronously once the scan result arrives.
     */
    protected void invokeScan(final RabbitHoleJsBridge bridge, final LeWebView webView, final JsMessage jsMessage
           ) {
        LeControlCenter.getInstance().scanForResult(true, sBasicActivity,
                new LeBasicActivity.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // A non-OK result, a missing intent or URI, a null decoded string or an
                        // exception during decode or put all fall through to notifyCancel, so the
                        // page sees cancel rather than fail.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                try {
                                    String result = uri.toString();
                                    // The scanned text arrives as the intent's data URI; its
                                    // string form is run through StringHelper.decode before it is
                                    // sent back as resultStr.
                                    result = StringHelper.decode(result);
                                    if (result != null) {
                                        Logger.log(TAG, "scan result: " + result);
                                        jsMessage.resultCode = "success";
                                        jsMessage.resultValue.put("resultStr", result);
                                        bridge.sendCallback(webView,jsMessage);
                                        // Returning here skips the notifyCancel at the end of the
                                        // callback.
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        notifyCancel(bridge, webView,jsMessage);
                    }
                });
    }

    /**
     * Reads "during" from params and passes it to Vibrator.vibrate as milliseconds. No callback is
     * sent, and malformed params or a missing key are swallowed silently.
     */
    protected void invokeVibrate(final RabbitHoleJsBridge bridge, final LeWebView webView,final JsMessage jsMessage
            ) {
        //震动
        try {
            JSONObject iJsonObject = new JSONObject(jsMessage.params);
            long during = iJsonObject.getLong("during");
            ((Vibrator)sContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(during);
        } catch (Exception e) { }
    }

    /**
     * Each call builds a new single-stream SoundPool on the music stream, loads R.raw.beep, and
     * plays once loading completes at volume 1.0 on both channels, priority 10, loop 0 (play once)
     * and rate 1.0. No callback is sent.
     */
    protected void invokeBeep(final RabbitHoleJsBridge bridge, final LeWebView webView, final JsMessage jsMessage
    ) {
        final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.load(sContext, R.raw.beep, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                soundPool.play(1, (float) 1.0, (float) 1.0, 10, 0, (float) 1.0);
            }
        });
    }

    /**
     * Shows the "content" value of params as a toast; a missing key raises JSONException, which is
     * swallowed, so no toast appears and nothing is returned to the page.
     */
    protected void invokeShowToast(final RabbitHoleJsBridge bridge, final LeWebView webView,final JsMessage jsMessage
            ) {
        try {
            JSONObject iJsonObject = new JSONObject(jsMessage.params);
            String text = iJsonObject.getString("content");

            ChannelUtils.showToast(sContext,text);
        } catch (Exception e) { }
    }

    /**
     * Registers a one-shot LocationListener, then forces a fresh fix. Registering before
     * forceLocation ensures a result delivered during that call still reaches the listener.
     */
    protected void invokeGetLocation(final RabbitHoleJsBridge bridge, final LeWebView webView,final JsMessage jsMessage) {
        LocationListener ll = new LocationListener() {
            @Override
            public void onLocationSuccess(boolean isCachedLocation, LocationInfo loc) {
                // Unregistering first in both callbacks stops later location updates from
                // answering the same message a second time.
                LeLocationManager.getInstance().unregisterListener(this);
                // A null location, or a JSONException while filling values, ends without any
                // reply. All values are sent as strings, and speed is always "0".
                if (loc != null) {
                    try {
                        jsMessage.resultCode = "success";
                        jsMessage.resultValue.put("latitude", String.valueOf(loc.getLatitude()));
                        jsMessage.resultValue.put("longitude", String.valueOf(loc.getLongitude()));
                        jsMessage.resultValue.put("speed", String.valueOf(0));
                        jsMessage.resultValue.put("accuracy", String.valueOf(loc.getAccuracy()));
                        bridge.sendCallback(webView, jsMessage);
                    } catch (JSONException e) {
                        return;
                    }
                }
            }

            @Override
            public void onLocationFail(int errCode) {
                LeLocationManager.getInstance().unregisterListener(this);
                notifyFail(bridge, webView,jsMessage);
            }
        };

        LeLocationManager.getInstance().registerListener(ll);
        LeLocationManager.getInstance().forceLocation();
    }

    /**
     * Returns silently before KitKat or when the activity has no content view. The integer "color"
     * from params paints both the content background and the status bar, and no callback is sent.
     */
    protected void invokeSetStatusbarColor(final RabbitHoleJsBridge bridge, final LeWebView webView,
            final LeBasicActivity activity, final JsMessage jsMessage) {
        if (!StatusBarHelper.isKitKatOrLater()) return;
        View contentView = activity.getContentView();
        if (contentView == null) return;
        try {
            JSONObject iJsonObject = new JSONObject(jsMessage.params);
            int color = iJsonObject.getInt("color");
            contentView.setBackgroundColor(color);
            StatusBarHelper.updateStatusBarColor(activity, color);
        } catch (Exception e) { }
    }

    /**
     * The URL is recorded once, and keepScreenOn is then applied to sContext cast to Activity, so
     * sContext must be an Activity here; the cast sits outside any try.
     */
    private void invokeScreenOn(final RabbitHoleJsBridge bridge, final LeWebView webView, final JsMessage jsMessage) {
        if (!mKeepScreenOnUrlList.contains(webView.getCurrUrl())) {
            mKeepScreenOnUrlList.add(webView.getCurrUrl());
        }
        ChannelUtils.keepScreenOn((Activity)sContext);
    }

    /**
     * Returns early on one device model matched through Build.MODEL. Title and message default to
     * empty strings when absent.
     */
    private void invokeNotification(final RabbitHoleJsBridge bridge, final LeWebView webView, final JsMessage jsMessage
    ) {
        if (android.os.Build.MODEL.contains("Lenovo A368t")) return;
        final NotificationManager notificationManager =
                (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            String title = "";
            String msg = "";
            JSONObject iJsonObject = new JSONObject(jsMessage.params);
            if(iJsonObject.has("title")) {
                title = iJsonObject.getString("title");
            }
            if(iJsonObject.has("msg")) {
                msg = iJsonObject.getString("msg");
            }
            Notification n = NotificationHelper.buildNotification(sContext, title, msg);

            // Tag "tag" plus the current URL's hashCode form the notification key, so repeated
            // calls from the same page replace its earlier notification, while different pages
            // post separate ones.
            notificationManager.notify("tag", webView.getCurrUrl().hashCode(), n);
        } catch (Exception e) { }
    }

    /**
     * Always replies success with sdk_int, statusbar_height and density measured on
     * sBasicActivity; a JSONException while filling values means no reply is sent.
     */
    protected void invokeGetAndroidInfo(final RabbitHoleJsBridge bridge, final LeWebView webView, final JsMessage jsMessage) {
        try {
            jsMessage.resultCode = "success";

            //sdk版本
            jsMessage.resultValue.put("sdk_int", Build.VERSION.SDK_INT);

            //statusbar
            jsMessage.resultValue.put("statusbar_height", ViewUtils.getStatusBarHeight(sBasicActivity));

            //屏幕密度
            jsMessage.resultValue.put("density", ViewUtils.getDensity(sBasicActivity));

            bridge.sendCallback(webView, jsMessage);
        } catch (JSONException e) { }
    }

    /**
     * Performs an HTTP request for the page. Params are parsed here for "url" and again in
     * prepareRequest for method, headers and body.
     */
    protected void invokeRjax(final RabbitHoleJsBridge bridge, final LeWebView webView, final JsMessage jsMessage) {
        try {
            JSONObject iJsonObject = new JSONObject(jsMessage.params);
            String url = "";
            if(iJsonObject.has("url")) {
                url = iJsonObject.getString("url");
            }

            // A missing or empty url is answered with fail straight away, without any network
            // task.
            if (ChannelUtils.isEmpty(url)) {
                jsMessage.resultCode = "fail";
                bridge.sendCallback(webView, jsMessage);
                return;
            }

            NetworkTask ht = new NetworkTask(url) {
                @Override
                protected void prepareRequest(NetworkRequest iHttpGetCmd) {
                    super.prepareRequest(iHttpGetCmd);
                    try {
                        JSONObject iJsonObject = new JSONObject(jsMessage.params);
                        String method = iJsonObject.getString("method");
                        // Only the exact string "GET" selects 1; any other method, including
                        // "get", selects 2.
                        if (method.equals("GET")) {
                            iHttpGetCmd.setMethod((byte)1); //get
                        } else {
                            iHttpGetCmd.setMethod((byte)2); //post
                        }
                        // Headers are added after the method and before the body.
                        addHttpHeads(iHttpGetCmd, iJsonObject);

                        //request body
                        String body = iJsonObject.getString("body");
                        Logger.debug("dbg:params:" + body);
                        // getBytes uses the platform default charset, and the content length is
                        // the byte count, not the character count.
                        byte[] postBody = body.getBytes();
                        if (postBody != null) {
                            iHttpGetCmd.setBody(postBody);
                            iHttpGetCmd.setContentLength(postBody.length);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onResponseCode(NetworkRequest iHttpGetCmd, int result) {
                    try {
                        // response_code is stored now, but it only reaches the page with the later
                        // success or fail callback, since both reuse this same jsMessage.
                        jsMessage.resultValue.put("response_code", result);
                    } catch (JSONException e) {
                        Logger.error(e);
                    }
                    super.onResponseCode(iHttpGetCmd, result);
                }
                @Override
                public void onReceiveHeaders(NetworkRequest iHttpGetCmd) {
                    // Headers are serialized with Map.toString, giving for example
                    // {Content-Type=[text/html]}, with each value shown as a list.
                    Map<String, List<String>> headFields = iHttpGetCmd.getConnection().getHeaderFields();
                    if (headFields != null) {
                        try {
                            jsMessage.resultValue.put("response_header", headFields.toString());
                        } catch (JSONException e) {
                            Logger.error(e);
                        }
                    }
                    super.onReceiveHeaders(iHttpGetCmd);
                }
            };
            ht.setCallback(new NetworkTask.NetworkTaskCallback() {
                @Override
                public void onReceiveHeadSuccess() { }
                @Override
                public void onReceiveSuccess(byte[] data) {
                    try {
                        jsMessage.resultCode = "success";
                        // The response bytes are decoded with the platform default charset.
                        String responseData = new String(data);
                        jsMessage.resultValue.put("response_data", responseData);
                        bridge.sendCallback(webView, jsMessage);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                @Override
                public void onRequestFail() {
                    try {
                        jsMessage.resultCode = "fail";
                        bridge.sendCallback(webView, jsMessage);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            ht.request(null, false,null);
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /**
     * Copies each key of the "headers" object as a request header. A missing "headers" object adds
     * nothing, and an exception stops the loop but keeps the headers already added.
     */
    private void addHttpHeads(NetworkRequest iHttpGetCmd, JSONObject iJsonObject) {
        try {
            JSONObject objHeads = iJsonObject.getJSONObject("headers");
            Iterator<String> iterKeys = objHeads.keys();
            while (iterKeys.hasNext()) {
                String key = iterKeys.next();
                String value = objHeads.getString(key);
                Logger.debug("dbg:"+key+"|"+value);
                iHttpGetCmd.addHeader(key,value);
            }
        } catch (Exception e) {
        }
    }

    private void enablePauseWebView(RabbitHoleJsBridge bridge, LeWebView webView, JsMessage jsMessage) {
        // List.remove removes only the first match, which is enough because disablePauseWebView
        // never stores duplicates.
        mShouldNotPauseUrlList.remove(webView.getCurrUrl());
    }

    private void disablePauseWebView(RabbitHoleJsBridge bridge, LeWebView webView, JsMessage jsMessage) {
        if (!mShouldNotPauseUrlList.contains(webView.getCurrUrl()))
            mShouldNotPauseUrlList.add(webView.getCurrUrl());
    }

    /**
     * Removes this page's URL and clears keep-screen-on on the activity, whatever entries remain
     * in mKeepScreenOnUrlList.
     */
    private void invokeCancelScreenOn(RabbitHoleJsBridge bridge, LeWebView webView, JsMessage jsMessage) {
        mKeepScreenOnUrlList.remove(webView.getCurrUrl());
        ChannelUtils.clearKeepScreenOn((Activity)sContext);
    }

    /**
     * Shared negative reply: marks the message "fail" and sends it back to the page.
     */
    protected void notifyFail(final RabbitHoleJsBridge bridge, final LeWebView webView,final JsMessage jsMessage) {
        jsMessage.resultCode = "fail";
        bridge.sendCallback(webView, jsMessage);
    }

    /**
     * Reply used when a user-driven action such as a scan returns nothing: marks the message
     * "cancel".
     */
    protected void notifyCancel(final RabbitHoleJsBridge bridge, final LeWebView webView,final JsMessage jsMessage) {
        jsMessage.resultCode = "cancel";
        bridge.sendCallback(webView, jsMessage);
    }
}
