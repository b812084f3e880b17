/*
 * Asks a configured server whether a page URL has the rabbit hole feature, and reads the numeric
 * state out of the reply. checkRabbitHole builds the query and leaves the response to the caller's
 * NetworkTaskCallback, which can pass the bytes to parseState.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.net.Uri;

import com.lenovo.browser.core.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkTask;
import unnamed.UrlConfig;

public class RabbitHoleRequest extends NetworkTask {

    public RabbitHoleRequest(String uri) {
        super(uri);
    }

    public static void checkRabbitHole(Context context, String url, NetworkTaskCallback callback) {
        if (url == null) return;

        // The whole page URL is escaped, so its own '?' and '&' don't split the outer query.
        String encoded = Uri.encode(url);
        String targetUrl = UrlConfig.getInstance().rabbitCheckUrl() + "/?url=" + encoded;
        RabbitHoleRequest request = new RabbitHoleRequest(targetUrl);
        request.setCallback(callback);
        request.request("", true, null);

        Logger.debug("CW", "check rabbithole for:" + url);
    }

    /**
     * Returns result.state only when err_no is 0. For example, {"err_no":0,"result":{"state":2}}
     * gives 2. Null data, a nonzero err_no, or a missing or invalid field all give -1.
     */
    static int parseState(byte[] data) {
        if (data != null) {
            try {
                String text = new String(data, "utf-8");
                try {
                    JSONObject object = new JSONObject(text);
                    int err_no = object.getInt("err_no");
                    if (err_no == 0) {
                        JSONObject result = object.getJSONObject("result");
                        if (result != null) {
                            int state = result.getInt("state");
                            return state;
                        }
                    }
                } catch (JSONException e) {
                }
            } catch (UnsupportedEncodingException e) {

            }
        }
        return -1;
    }
}
