/*
 * Requests the splash configuration from the flow endpoint and passes the JSON text of its result
 * object to the callback given at construction, but only when the server replies with err_no "0".
 * Call requestSplashConfig after constructing the task. The response arrives through parseContent,
 * and the other callback overrides do nothing.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏任务类
 */
public class SplashConfigTask extends LeHttpTask implements LeHttpTask.Callback2  {
    private SplashConfigCallback splashConfigCallback;

    public interface SplashConfigCallback {
        public void onConfigLoaded(String splashImage);
    }

    public SplashConfigTask(SplashConfigCallback callback) {
        super(UrlConfig.getInstance().newFlowGet(), null, null);
        splashConfigCallback = callback;
    }

    /**
     * Sends key=splash_config as the request parameters; the reply is handled in parseContent.
     */
    public void requestSplashConfig() {
        String params = "key=splash_config";
        requestDirect(params, false, null);
    }
    @Override
    public void onRequestSuccess(NetworkRequest request) {

    }

    @Override
    protected boolean parseContent(NetworkRequest request, String response, boolean isCache, boolean endCycle) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Both keys must be present. A reply that lacks either key, or carries any other
            // err_no, produces no callback.
            if (jsonObject.has(resultKey) && jsonObject.has(errNoKey)) {
                String errNo = jsonObject.getString(errNoKey);
                if (errNo.equals("0")) {
                    JSONObject resultJsonObject = jsonObject.getJSONObject(resultKey);
                    if (resultJsonObject != null && splashConfigCallback != null) {
                        // The whole result object is handed over as a JSON string, not any single
                        // field of it.
                        splashConfigCallback.onConfigLoaded(resultJsonObject.toString());
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // Returns false whether or not parsing succeeded.
        return false;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onRequestFailed(NetworkRequest request) {

    }

    @Override
    public void onError() {

    }

    private String errNoKey = "err_no";
    private String resultKey = "result";

}
