/*
 * Sends the current news request parameters wrapped as {"info": ...} and reads back a source name
 * and a dynamic value. The source travels from parseContent to the YmSourceCallback through the
 * source field, while dynamic_ym is saved to shared preferences under "sp_ym_source". errorMessage
 * likewise carries failure text to onRequestFailed.
 */
package unnamed;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.home.left.newslist.model.NewsRequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YmSourceTask extends LeHttpTask implements LeHttpTask.Callback2 {
    private static final String serverUrl = UrlConfig.getInstance().newInfoTypeUrl();
    private String errorMessage;
    private String source;
    private YmSourceCallback callback;

    public YmSourceTask() {
        super(serverUrl, null,  null);
        // As in RedirectUrlTask, this resolves to the inherited setCallback, because this is not a
        // YmSourceCallback.
        setCallback(this);
    }

    private String buildRequestBody() {
        try {
            JSONObject p = new JSONObject();
            // Relies on NewsRequestParams.toString producing JSON object text; anything else
            // throws JSONException and the method returns "", giving an empty body.
            String request = NewsRequestParams.getInstance().toString();
            JSONObject requestObj = new JSONObject(request);
            p.put("info", requestObj);
            return p.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The body is not passed here; onPrepareRequest builds it when the request is prepared.
     */
    public void execute() {
        requestDirect(null, false, null);
    }

    public void setCallback(YmSourceCallback cb) {
        callback = cb;
    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(source);
    }

    @Override
    protected boolean parseContent(NetworkRequest request, String content, boolean fromCache, boolean useDefault) {
        try {
            boolean result = false;
            JSONObject json = new JSONObject(content);
            // err_no must read as "0"; a missing or non-zero err_no both set the same message. A
            // present "result" counts as success even without "source", in which case the callback
            // receives whatever source held before, null on a first run.
            if (json.has("err_no") && json.getString("err_no").equals("0")) {
                if (json.has("result")) {
                    // Unlike the token reply, result is read directly as an object; a string value
                    // here throws JSONException.
                    JSONObject item = json.getJSONObject("result");
                    if(item.has("source")){
                        //请求成功
                        source = item.getString("source");
                    }
                    if (item.has("dynamic_ym")) {
                        String dynamic_ym = item.getString("dynamic_ym");
                        LeSharedPrefManager.getFactory().createStore().writeString(LeMainActivity.currentActivity, "sp_ym_source", dynamic_ym);
                    }
                    result = true;
                }
            } else {
                errorMessage = "JSONObject has no field of err_no";
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "JSONException " + e.getMessage();
        }
        return false;
    }

    @Override
    protected boolean onPrepareRequest(NetworkRequest task) {
        final String content_type = "Content-Type";
        final String applicationJson = "application/json";

        task.setMethod((byte) 2);

        Map<String, String> map = new HashMap<>();
        map.put(content_type, applicationJson);

        task.setHeaders(map);

        final String request = buildRequestBody();
        task.setBody(request.getBytes());
        task.setContentLength(request.getBytes().length);

        return true;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

    /**
     * errorMessage may be null, for example when err_no is "0" but result is missing.
     */
    @Override
    public void onRequestFailed(NetworkRequest request) {
        if (callback == null) {
            return;
        }
        callback.onFailure(errorMessage);
    }

    public interface YmSourceCallback {
        void onSuccess(String source);
        void onFailure(String errorMessage);
    }
}
