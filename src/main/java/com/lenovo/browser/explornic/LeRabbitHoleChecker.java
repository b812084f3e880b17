/*
 * Asks a remote service whether a page URL should get the rabbit-hole treatment and turns its JSON
 * reply into an integer state. checkUrl builds and fires the request with the caller's callback,
 * and that callback then hands the response bytes to parseState.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.net.Uri;

import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LeRabbitHoleChecker extends NetworkTask {
    public LeRabbitHoleChecker(String url) {
        super(url);
    }

    /**
     * Returns result.state only when err_no is 0; null data, a non-zero err_no, a missing key or
     * malformed JSON all give -1. Example: {"err_no":0,"result":{"state":2}} gives 2.
     */
    static int parseState(byte[] data) {
        if (data != null) {
            try {
                String json = new String(data, "utf-8");
                if (json != null) {
                    JSONObject root = new JSONObject(json);
                    if (root != null && root.getInt("err_no") == 0) {
                        JSONObject result = root.getJSONObject("result");
                        if (result != null) {
                            return result.getInt("state");
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
            } catch (JSONException e2) {
            }
        }
        return -1;
    }

    public static void checkUrl(Context ctx, String url, NetworkTaskCallback observer) {
        if (url != null) {
            // The page URL is percent-encoded so its own query characters cannot be read as
            // parameters of the check request. A null url sends nothing, and the callback is then
            // never called.
            String fullUrl = LeUrlPublicPath.getInstance().getRabbitCheckUrl() + "/?url=" + Uri.encode(url);

            LeRabbitHoleChecker checker = new LeRabbitHoleChecker(fullUrl);
            checker.setCallback(observer);
            checker.request("", true, null);
            Logger.log("CW", "check rabbithole for:" + url);
        }
    }
}
