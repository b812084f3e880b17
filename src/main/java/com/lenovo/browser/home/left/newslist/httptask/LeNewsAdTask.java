/*
 * Requests a single ad for a news category by sending a JSON body built by LeAdUserInfo.
 * onPrepareRequest fills in the method, timeout, headers and body of the network request.
 * parseContent keeps the first entry of the reply's result array as an LeAdModel. The Callback2
 * hooks then pass that model, or a failure, to the listener. LeNewsInfoTask uses this task to fill
 * the ad slot in a page of news.
 */
package com.lenovo.browser.home.left.newslist.httptask;

import android.util.Log;

import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.home.left.newslist.model.LeAdModel;
import com.lenovo.browser.home.left.newslist.model.LeAdUserInfo;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeNewsAdTask extends LeHttpTask implements LeHttpTask.Callback2 {
    private static final String url = LeUrlPublicPath.getInstance().getNewsAdUrl();
    private String category;
    /**
     * Set only when parseContent finds a non-empty result array; otherwise it keeps its previous
     * value, which is null on a fresh task.
     */
    private LeAdModel adModel;
    private LeNewsAdTask$RequestListener requestListener;

    public LeNewsAdTask(String category) {
        super(url, null, null);
        this.category = category;
        setCallback(this);
    }

    /**
     * No query string is passed here; the category is used only in the body built by
     * onPrepareRequest.
     */
    public void execute() {
        request(null, false, null);
    }

    public void setRequestListener(LeNewsAdTask$RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    protected boolean onPrepareRequest(NetworkRequest task) {
        task.setMethod((byte) 2);
        // The ad request is the only one of these tasks that sets a timeout.
        task.setTimeout(5000);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        task.setHeaders(headers);
        String postBody = LeAdUserInfo.getInstance().buildRequestJson(category);
        // The length is computed with the same default encoding as the body bytes, so the two
        // agree even for non-ASCII text.
        task.setBody(postBody.getBytes());
        task.setContentLength(postBody.getBytes().length);
        return true;
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String content, boolean isGZipCompressed, boolean isStreamLimitTrans) {
        boolean result = false;
        try {
            JSONObject object = new JSONObject(content);
            // A numeric err_no of 0 also passes, because getString coerces it to "0".
            if (!object.has("err_no") || !object.getString("err_no").equals("0")) {
                return result;
            }

            if (object.has("result")) {
                JSONArray array = object.getJSONArray("result");
                // Only the first entry is used. A missing result or an empty array leaves result
                // false and adModel unchanged.
                if (array.length() > 0) {
                    JSONObject channels = array.getJSONObject(0);
                    adModel = new LeAdModel(channels);
                    result = true;
                }
            }
        } catch (JSONException e) {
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
    public void onRequestSuccess(NetworkRequest task) {
        Log.d("newslist", "LeNewsAdTask onRequestSuccess");
        if (requestListener != null) {
            // This is null if no parse on this task has set adModel.
            requestListener.onAdLoaded(adModel);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        Log.d("newslist", "LeNewsAdTask onRequestFail");
        if (requestListener != null) {
            // LeNewsInfoTask's ad listener treats this as a success that carries no ad.
            requestListener.onAdLoadFailed();
        }
    }
}
