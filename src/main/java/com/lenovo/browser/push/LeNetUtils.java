/*
 * Checks server JSON replies. A reply is accepted only if it parses and its err_no is 0. Otherwise
 * the error is logged with the caller's class name and null is returned.
 */
package com.lenovo.browser.push;

import com.lenovo.browser.core.Logger;

import org.json.JSONObject;

/**
 * 客户端使用json传值的约定
 *
 */
public class LeNetUtils {
    private LeNetUtils() {

    }

    public static JSONObject parseResponse(String response, String className) {
        JSONObject result = null;
        try {
            JSONObject jo = new JSONObject(response);
            if (jo != null) {
                // A missing err_no throws a JSONException, so the reply is treated as unparseable,
                // the same as running out of memory while parsing.
                int errno = jo.getInt("err_no");
                if (errno != 0) {
                    Logger.error("lq: server return error message! with class[ " + className + "] err_no[" + errno + "] err_msg[" + jo.getString("err_msg") + "]");
                    return result;
                } else {
                    result = jo;
                }
            }
        } catch (OutOfMemoryError e) {
            Logger.error(e.getMessage());
        } catch (Exception e) {
            Logger.error(e);
        }
        if (result == null) {
            Logger.error("lq: analyze server data error! with class[ " + className + "]");
        }
        return result;
    }
}
