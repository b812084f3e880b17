package unnamed;

import android.util.Log;

import com.lenovo.browser.home.left.newslist.model.NewsItem;

import org.json.JSONObject;

/**
 * Requests the given URL and hands the "url" from the response data to the callback.
 */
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
        setCallback(this);
    }

    private String buildRequestBody() {
        return null;
    }

    public void execute() {
        requestDirect(buildRequestBody(), false, null);
    }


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

    @Override
    protected boolean parseContent(NetworkRequest request2, String s, boolean b, boolean b1) {
        boolean result = false;
        try {

            JSONObject obj = new JSONObject(s);
            Log.i("NewV", "result:" + s);
            if (obj.has("err_no")) {
                // optInt accepts err_no as a number or a numeric string. Anything else reads as 0.
                int err = obj.optInt("err_no");
                if (err == 0) {
                    if (obj.has("data")) {
                        JSONObject itemData = obj.optJSONObject("data");
                        if (itemData.has("url")) {
                            String url = itemData.optString("url");
                            if (url != null) {
                                // Any present url is accepted, even an empty one.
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
    public void onRequestFailed(NetworkRequest httpRequest2) {
        if (callback == null)
            return;
        callback.onFailure();
    }


    public interface RedirectUrlCallback {
        void onFailure();

        void onSuccess(String tag);
    }
}
