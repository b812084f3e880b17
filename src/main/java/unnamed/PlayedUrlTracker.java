/*
 * Reports device and network details to a given server URL as a JSON body and tells the
 * NetReportCallback when the request succeeds. onPrepareRequest builds the body at send time;
 * failures are not forwarded, since onRequestFailed is empty. The constructor registers the task
 * as its own Callback2.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.core.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayedUrlTracker extends LeHttpTask implements LeHttpTask.Callback2 {
    private NetReportCallback callback;

    public PlayedUrlTracker(String server_url,  NetReportCallback callback) {
        super(server_url, null, null);
        this.callback = callback;
        setCallback(this);
    }

    /**
     * Returns the JSON text, or "" if building it throws, in which case an empty body is sent.
     */
    private String buildReportBody() {
        JSONObject body = new JSONObject();
        try {
            int nt;
            String networkType = DeviceUtils.getNetwork();
            // The network name is matched case-insensitively: "WIFI" lowercases to "wifi" and
            // gives nt 2, "mobile" gives 1, and null, empty or any other name gives 0.
            if (networkType != null && networkType.length() > 0) {
                networkType = networkType.toLowerCase();
                if (networkType.equals("mobile")) {
                    nt = 1;
                }else if (networkType.equals("wifi")) {
                    nt = 2;
                }else {
                    nt = 0;
                }
            } else {
                nt = 0;
            }
            body.put("nt", nt);
            body.put("client_ip", DeviceUtils.getIpAddress());
            String device_id = DeviceUtils.getImei();
            // An empty or null id from getImei is replaced by the fallback device id.
            body.put("device_id", TextUtils.isEmpty(device_id) ? DeviceUtils.getFallbackDeviceId() : device_id);
            body.put("pdid", DeviceUtils.getAndroidId());
            String verstion = "8.6.0.0";
            body.put("app_version", verstion);
            Log.i("NewTest"," report body:" + body.toString());
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void execute()
    {
        requestDirect(null, false, null);
    }

    public void onRequestSuccess(NetworkRequest request)
    {
        if(callback == null)
            return;
        callback.onReported();
    }

    /**
     * Only parses and logs the response; it returns false in every case, including valid JSON.
     */
    protected boolean parseContent(NetworkRequest request, String response, boolean fromCache, boolean fromIncr)
    {
        boolean parse_result = false;
        try {
            JSONObject result = new JSONObject(response);
            Log.i("NewTest","data:" + response);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LeExtraRepotTask", "异常:" + e.getMessage());
        }
        return parse_result;
    }

    protected boolean onPrepareRequest(NetworkRequest request)
    {
        // Method code 2 with a JSON content type; the length is the byte count of the encoded
        // body.
        request.setMethod((byte)2);
        
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        
        request.setHeaders(headers);
        final String content = buildReportBody();
        request.setBody(content.getBytes());
        request.setContentLength(content.getBytes().length);

        return true;
    }

    public void onSuccess()
    {
    }

    public void onError()
    {
    }

    public void onRequestFailed(NetworkRequest request)
    {
    }

    public interface NetReportCallback {
        void onReported();
    }
}
