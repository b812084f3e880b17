/*
 * Requests an access token, sending the device id as a query fragment, and stores the returned
 * token and its expiry time in shared preferences under "access_token" and "expires_in". The
 * constructor registers the task as its own Callback2, so onRequestSuccess and onRequestFailed
 * forward to the optional AccessTokenCallback. TouTiaoReportTask reads the stored token back as
 * its access_token.
 */
package unnamed;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenTask extends LeHttpTask implements LeHttpTask.Callback2 {
    private static final String url = UrlConfig.getInstance().newTokenUrl();
    /**
     * onRequestFailed reports "unknown" while this is null.
     */
    private String failureReason;
    private AccessTokenCallback callback;

    public AccessTokenTask() {
        super(url, null, null);
        setCallback(this);
    }

    /**
     * Returns "" when the id is empty, otherwise "&device_id=" plus the id, e.g. id 123 gives
     * "&device_id=123"; getImei must not return null here, since isEmpty is called on its result.
     */
    private String buildDeviceParam() {
        String params = "";
        String device_id = DeviceUtils.getImei();
        if (!device_id.isEmpty()) {
            params += "&device_id=";
            params += device_id;
        }
        return params;
    }

    public void execute() {
        requestDirect(buildDeviceParam(), false, null);
    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
        if (callback == null)
            return;
        callback.onSuccess("ok");
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

    @Override
    protected boolean parseContent(NetworkRequest request, String content, boolean fromCache, boolean useDefault) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(content);

            // The "result" value is read as a string and parsed again as JSON; the method returns
            // true whenever "result" exists, even if it holds neither field.
            if (json.has("result")) {
                String tmpResult = json.getString("result");
                JSONObject item = new JSONObject(tmpResult);
                if (item.has("access_token")) {
                    String token = item.getString("access_token");
                    LeSharedPrefManager.getFactory().createStore().writeString(LeMainActivity.currentActivity, "access_token", token);
                }
                if (item.has("expires_in")) {
                    String time = item.getString("expires_in");
                    long startTime = System.currentTimeMillis();
                    // Stores an absolute deadline in milliseconds: expires_in "7200" read at time
                    // T becomes T + 7,200,000.
                    long endTime = startTime + 1000 * Long.parseLong(time);
                    LeSharedPrefManager.getFactory().createStore().writeString(LeMainActivity.currentActivity, "expires_in", String.valueOf(endTime));
                }
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onRequestFailed(NetworkRequest request) {
        if (callback == null)
            return;
        String error = failureReason;
        if (error == null) {
            error = "unknown";
        }
        callback.onFailure(error);
    }

    public interface AccessTokenCallback {
        void onSuccess(String status);
        void onFailure(String errorMessage);
    }
}
