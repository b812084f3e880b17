/*
 * Requests a URL and extracts a target URL from the JSON reply, handing it to the
 * RedirectUrlCallback on success or calling onFailure otherwise. resultUrl carries the value from
 * parseContent to onRequestSuccess.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.home.left.newslist.model.NewsItem;

import org.json.JSONObject;

public class RedirectUrlTask extends LeHttpTask implements LeHttpTask.Callback2 {
    private RedirectUrlCallback callback;
    private String extra;
    private NewsItem newsItem;
    private String requestUrl;
    private String resultUrl;

    public RedirectUrlTask(NewsItem newsItem, String url, String extra) {
        super(url, null, null);
        this.newsItem = newsItem;
        this.requestUrl = url;
        this.extra = extra;
        // Here this is a Callback2, not a RedirectUrlCallback, so the call resolves to the
        // inherited setCallback and registers the task's own hooks.
        setCallback(this);
    }

    private String buildRequestBody() {
        return null;
    }

    public void execute() {
        requestDirect(buildRequestBody(), false, null);
    }


    /**
     * Overload that only stores the listener for results; it does not change the Callback2
     * registered in the constructor.
     */
    public void setCallback(RedirectUrlCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(resultUrl);
    }

    /**
     * Succeeds only for err_no 0 with a data object holding url; if data is not an object,
     * optJSONObject gives null and the NullPointerException from has falls into the catch,
     * returning false.
     */
    @Override
    protected boolean parseContent(NetworkRequest request, String content, boolean fromCache, boolean useDefault) {
        boolean result = false;
        try {

            JSONObject json = new JSONObject(content);
            Log.i("NewV", "result:" + content);
            if (json.has("err_no")) {
                int err = json.optInt("err_no");
                if (err == 0) {
                    if (json.has("data")) {
                        JSONObject itemData = json.optJSONObject("data");
                        if (itemData.has("url")) {
                            String url = itemData.optString("url");
                            if (url != null) {
                                resultUrl = url;
                                result = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onRequestFailed(NetworkRequest request) {
        if (callback == null)
            return;
        callback.onFailure();
    }


    public interface RedirectUrlCallback {
        void onFailure();

        void onSuccess(String tag);
    }
}
