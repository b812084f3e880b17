/*
 * Routes messages that a web page sends, either as prompt text carrying a marker or through a
 * JavaScript interface method, to listeners chosen by the message's func name, and returns results
 * by running a script in the web view. handleUrl takes the JSON after the "gt_rabbithole=" marker
 * and forwards it to onWebpageEvent only when the page's host matches the host recorded by
 * setCheckedUrl. onWebpageEvent parses the text into a JsMessage and calls the matching listener.
 * sendCallback serialises a JsMessage with toJson and posts the script to the main thread.
 */
package com.lenovo.browser.explornic;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lenovo.browser.core.Logger;
import com.lenovo.webkit.LeWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RabbitHoleJsBridge {
    private Map<String, JsMessageListener> listeners = new HashMap<String, JsMessageListener>();
    private int callbackId = -1;
    private String host;

    @JavascriptInterface
    public void onWebpageEvent(String json) {
        Logger.debug("CW", json);
        JsMessage msg = JsMessage.parse(json);
        // A message missing any of the four keys read by parse comes back as null and is dropped.
        // A func name with no registered listener is ignored.
        if (msg != null && msg.func != null && listeners != null) {
            JsMessageListener listener = listeners.get(msg.func);
            if (listener != null) {
                listener.onJsMessage(msg);
            }
        }
    }

    //only the page on the host the server was asked about
    private boolean isAllowed(String pageUrl) {
        // The hosts are compared without case, so a page on "Example.com" matches a checked URL on
        // "example.com". A null host, whether never set or taken from a URL without one, rejects
        // every page.
        return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    public void setCheckedUrl(String url) {
        // Only the host is kept, so any page on that host passes isAllowed whatever its path.
        host = url == null ? null : Uri.parse(url).getHost();
    }

    public RabbitHoleJsBridge addListener(String func, JsMessageListener listener) {
        // Registering a second listener under the same func replaces the first. Returning this
        // lets registrations be chained.
        listeners.put(func, listener);
        return this;
    }

    public void setCallbackId(int id) {
        callbackId = id;
    }

    public void sendCallback(final LeWebView webView, JsMessage msg) {
        if (webView == null) return;

        final String wrapper = "javascript:callbackFromNative(" + msg.toJson() + ");";
        Logger.debug("CW", wrapper);
        // JavascriptInterface calls arrive on a background thread, but the web view must be driven
        // from the main thread, so loadUrl is posted there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(wrapper);
            }
        });
    }

    public interface JsMessageListener {
        void onJsMessage(JsMessage msg);
    }

    public static class JsMessage {
        String func;
        String params;
        String msgType;
        String callbackId;

        String resultCode;
        JSONObject resultValue = new JSONObject();

        public JsMessage(String func, String params, String msgType, String callbackId) {
            this.func = func;
            this.params = params;
            this.msgType = msgType;
            this.callbackId = callbackId;
        }

        public static JsMessage parse(String jsonStr) {
            if (jsonStr == null) return null;
            try {
                JSONObject json = new JSONObject(jsonStr);
                // getString throws when a key is missing, and the catch below turns that into a
                // null result.
                String func = json.getString("func");
                String params = json.getString("params");
                String msgType = json.getString("__msg_type");
                String callbackId = json.getString("__msg_callback_id");
                return new JsMessage(func, params, msgType, callbackId);
            } catch (Exception e) {
            }
            return null;
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("func", func);
                json.put("__msg_callback_id", callbackId);
                json.put("result_code", resultCode);
                json.put("result_value", resultValue);
                return json.toString();
            } catch (JSONException e) {
                Logger.error(e);
            }
            // If serialisation fails, the empty string makes the callback script read
            // callbackFromNative(); with no argument.
            return "";
        }
    }

    public static String extractRabbitHole(String url) {
        if (url == null) return null;
        final String FLAG = "gt_rabbithole=";
        int index = url.indexOf(FLAG);
        if (index < 0) return null;
        // Everything after the first marker is taken. For example, "x?gt_rabbithole={...}" yields
        // "{...}". A marker at the very end leaves an empty string, which becomes null.
        String result = url.substring(index + FLAG.length());
        if (TextUtils.isEmpty(result)){
            return null;
        }
        return result;
    }

    boolean handleUrl(final String pageUrl, final String url) {
        String msg = extractRabbitHole(url);
        if (msg == null) {
            return false;
        }

        if (isAllowed(pageUrl)) {
            onWebpageEvent(msg);
        }
        // This returns true for every marked message, even one the host check rejected, so the
        // caller still consumes the prompt.
        return true;
    }
}
