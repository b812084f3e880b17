/*
 * Parses a server reply as JSON and returns it only when its err_no is 0. A nonzero code is logged
 * with err_msg and the caller's class name. Malformed JSON, missing fields or an OutOfMemoryError
 * are logged too, and every failure yields null.
 */
package unnamed;

import com.lenovo.browser.core.Logger;

import org.json.JSONObject;

public class ResponseParser {

    public static JSONObject parseResponse(String response, String className) {
        try {
            JSONObject e = new JSONObject(response);
            int errNo = e.getInt("err_no");
            if (errNo != 0) {
                String errMsg = e.getString("err_msg");
                Logger.error("tm: server return error message! with class[ " + className + "] err_no[" + errNo + "] err_msg[" + errMsg + "]");
                return null;
            } else {
                return e;
            }
        } catch (OutOfMemoryError oom) {
            Logger.error(oom.getMessage());
        } catch (Exception ex) {
            Logger.error(ex);
        }

        Logger.error("tm: analyze server data error! with class[ " + className + "]");
        return null;
    }

}
