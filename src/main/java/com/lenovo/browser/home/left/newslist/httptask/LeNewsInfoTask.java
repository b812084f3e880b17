/*
 * Turns a list of news ids and scores into full news items for one category, and merges in an ad
 * when the page has an ad slot. The request body combines the ids with user info from
 * LeAdUserInfo, and only the channel goes in the query. parseContent builds LeNewsModel items and
 * copies each item's score from the matching id. It then either delivers the list at once or
 * starts LeNewsAdTask through fetchAdAndMerge, whose listener delivers the list later. Success is
 * therefore reported from parseContent or from the ad callback, while onRequestFailed reports
 * failure.
 */
package com.lenovo.browser.home.left.newslist.httptask;

import android.util.Log;

import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.home.left.newslist.model.LeAdUserInfo;
import com.lenovo.browser.home.left.newslist.model.LeNewsIdScore;
import com.lenovo.browser.home.left.newslist.model.LeNewsModel;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeNewsInfoTask extends LeHttpTask implements LeHttpTask.Callback2 {
    private static final String url = LeUrlPublicPath.getInstance().getLeftScreenGetListMoreUrl();
    private String category;
    /**
     * Used twice: its ids form the request body, and its scores are copied onto the parsed news
     * items.
     */
    private ArrayList<LeNewsIdScore> idScores;
    /**
     * Package-private so the ad callback in LeNewsInfoTask$1 can reach it after this task's parse
     * has returned.
     */
    LeNewsInfoTask$RequestListener requestListener;

    public LeNewsInfoTask(String category, ArrayList<LeNewsIdScore> idScores) {
        super(url, null, null);
        this.category = category;
        this.idScores = idScores;
        setCallback(this);
    }

    public void execute() {
        String requestUrl = buildQueryParams();
        request(requestUrl, false, null);
    }

    public void setRequestListener(LeNewsInfoTask$RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    private String buildQueryParams() {
        // Only the channel goes in the query; the ids and user info travel in the body built by
        // buildPostBody.
        return "&channel=" + LeChannelProvider.getChannel();
    }

    /**
     * Produces a body such as {"id":[101,102],"info":{...}}, where info is the user-info JSON for
     * the category. Null entries are skipped, and a null idScores gives an empty id array. On a
     * JSONException, the error is printed and an empty body is returned.
     */
    private String buildPostBody() {
        String postBody = "";
        try {
            JSONObject paramsObject = new JSONObject();
            JSONArray idArray = new JSONArray();
            if (idScores != null) {
                Iterator iterator = idScores.iterator();

                while (iterator.hasNext()) {
                    LeNewsIdScore idScore = (LeNewsIdScore) iterator.next();
                    if (idScore != null) {
                        idArray.put(idScore.getId());
                    }
                }
            }

            String jsonString = LeAdUserInfo.getInstance().buildRequestJson(category);
            // The string is parsed back into an object so that info is nested as JSON rather than
            // as an escaped string.
            JSONObject infoObject = new JSONObject(jsonString);
            paramsObject.put("id", idArray);
            paramsObject.put("info", infoObject);
            postBody = paramsObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postBody;
    }

    @Override
    protected boolean onPrepareRequest(NetworkRequest task) {
        task.setMethod((byte) 2);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        task.setHeaders(headers);
        String postBody = buildPostBody();
        task.setBody(postBody.getBytes());
        // The length uses the same default encoding as the body bytes, so the two stay consistent.
        task.setContentLength(postBody.getBytes().length);

        Log.d("newslist", "post body = " + postBody);
        return true;
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String content, boolean isGZipCompressed, boolean isStreamLimitTrans) {
        boolean result = true;
        try {
            JSONObject object = new JSONObject(content);
            // Any other reply shape falls through to return false, and the listener is not called
            // from this method.
            if (object.has("err_no") && object.getString("err_no").equals("0") && object.has("result")) {
                JSONArray array = object.getJSONArray("result");
                Integer adPosition = null;
                ArrayList newList = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject channel = array.getJSONObject(i);
                    // Entries without a type field are dropped entirely, whether they are news or
                    // ads.
                    if (channel.has("type")) {
                        String type = channel.getString("type");
                        if (type == null || !type.equals("ad")) {
                            LeNewsModel model = new LeNewsModel(channel);
                            // Linear search: the first id match supplies the score. With no match,
                            // the model keeps the score it got from its constructor.
                            Iterator iterator = idScores.iterator();

                            while (iterator.hasNext()) {
                                LeNewsIdScore idScore = (LeNewsIdScore) iterator.next();
                                if (idScore.getId() == model.getIdNumber()) {
                                    model.setScore(idScore.getScore());
                                    break;
                                }
                            }
                            newList.add(model);
                        } else if (adPosition == null) {
                            // Only the first ad slot is kept; the ad itself is fetched separately.
                            adPosition = i;
                        }
                    }
                }

                // For a reply [news, news, ad, news], newList holds three items and adPosition is
                // 2, so the ad is later inserted between the second and third items. Without an ad
                // slot, the listener is called here, before parseContent returns.
                if (adPosition != null) {
                    fetchAdAndMerge(category, adPosition, newList);
                } else if (requestListener != null) {
                    requestListener.onLoadSuccess(newList);
                }
                // True is returned as soon as the page is parsed, even while the ad request is
                // still pending.
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A fresh LeNewsAdTask is created for each page. Its listener captures the list and the slot,
     * so the merge happens only when the ad reply arrives.
     */
    private void fetchAdAndMerge(final String category, final Integer position, final ArrayList list) {
        LeNewsAdTask adTask = new LeNewsAdTask(category);
        adTask.setRequestListener(new LeNewsInfoTask$1(this, list, position));

        adTask.execute();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

    /**
     * Left empty because results are delivered from parseContent or from the ad callback.
     */
    @Override
    public void onRequestSuccess(NetworkRequest task) {

    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (requestListener != null) {
            requestListener.onLoadFailed();
        }
    }
}
