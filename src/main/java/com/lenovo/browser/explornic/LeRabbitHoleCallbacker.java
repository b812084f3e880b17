/*
 * Routes JSON messages from web pages to native handlers and sends replies back into the page. A
 * message arrives either straight through onJsMessage or through handleUrl. handleUrl pulls the
 * payload out of prompt text after the gt_rabbithole= marker and forwards it only when the page's
 * host matches the one recorded by setCheckedUrl. The parsed JsMessage goes to the listener
 * registered under its func name. A reply is serialized by toJson and run in the WebView as a
 * callbackFromNative call on the main thread.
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

public class LeRabbitHoleCallbacker {

    /**
     * Listeners keyed by func name; adding the same key again replaces the earlier listener.
     */
    private Map listeners;

    /**
     * Last state parsed from the check response; it starts at -1 before any check completes.
     */
    private int state;

    private String host;

    public LeRabbitHoleCallbacker() {
        this.state = -1;
        this.listeners = new HashMap();
    }

    /**
     * Returns everything after the first marker, e.g. 'x gt_rabbithole={"func":"a"}' gives
     * '{"func":"a"}'; a null message, no marker or nothing after the marker gives null.
     */
    public static String extractRabbitHoleParam(String message) {
        if (message != null) {
            int index = message.indexOf("gt_rabbithole=");
            if (index >= 0) {
                String param = message.substring("gt_rabbithole=".length() + index);
                if (!TextUtils.isEmpty(param)) {
                    return param;
                }
            }
        }
        return null;
    }

    // Only the page on the host the server was asked about
    private boolean accept(String pageUrl) {
        // The host comparison ignores case; before setCheckedUrl, or after it was given null, no
        // page is accepted.
        return this.host != null && pageUrl != null && this.host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    public LeRabbitHoleCallbacker addListener(String key, LeRabitHoleListener listener) {
        this.listeners.put(key, listener);
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCheckedUrl(String url) {
        // Only the host is kept, so any path on that host passes accept.
        this.host = url == null ? null : Uri.parse(url).getHost();
    }

    public void callbackJs(final LeWebView webView, JsMessage message) {
        if (webView != null) {
            StringBuilder builder = new StringBuilder();
            String result = message.toJson();
            builder.append("javascript:").append("callbackFromNative").append("(").append(result).append(");");
            String script = builder.toString();
            Logger.log("CW", script);
            final String toRun = script;
            // JavaScript-interface calls arrive off the UI thread, and WebView methods must run on
            // the main thread, so the load is posted there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(toRun);
                }
            });
        }
    }

    @JavascriptInterface
    public void onJsMessage(String message) {
        Logger.log("CW", message);
        JsMessage msg = JsMessage.parse(message);
        // Malformed JSON, or a func with no registered listener, is dropped silently.
        if (msg != null && msg.func != null && this.listeners != null) {
            LeRabitHoleListener listener = (LeRabitHoleListener) this.listeners.get(msg.func);
            if (listener != null) {
                listener.onMessage(msg);
            }
        }
    }

    /**
     * Returns true whenever the text carries the marker, even when the host check rejects it, so
     * the caller still consumes the prompt.
     */
    boolean handleUrl(String pageUrl, String url) {
        String param = extractRabbitHoleParam(url);
        if (param == null) {
            return false;
        }
        if (accept(pageUrl)) {
            onJsMessage(param);
        }
        return true;
    }

    public interface LeRabitHoleListener {
        void onMessage(JsMessage jsMessage);
    }

    public static class JsMessage {
        String callbackId;
        String func;
        String msgType;
        String params;
        String resultCode;
        JSONObject resultValue;

        public JsMessage(String func, String params, String msgType, String callbackId) {
            this.resultValue = new JSONObject();
            this.func = func;
            this.params = params;
            this.msgType = msgType;
            this.callbackId = callbackId;
        }

        public static JsMessage parse(String data) {
            JsMessage message = null;
            if (data != null) {
                try {
                    JSONObject json = new JSONObject(data);
                    // getString throws when any of the four keys is missing, which leaves message
                    // null.
                    message = new JsMessage(json.getString("func"), json.getString("params"), json.getString("__msg_type"), json.getString("__msg_callback_id"));
                } catch (Exception e) {
                }
            }
            return message;
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("func", this.func);
                json.put("__msg_callback_id", this.callbackId);
                // resultCode stays null unless set elsewhere; org.json's put with null removes the
                // key, so the key is then left out of the output.
                json.put("result_code", this.resultCode);
                json.put("result_value", this.resultValue);
                return json.toString();
            } catch (JSONException e) {
                Logger.error(e);
                return "";
            }
        }
    }
}
