/*
 * Fetches fresh news ids and scores for one category from a start position, along with a flag
 * saying whether the results are personalized. execute builds a query from the category, start
 * position, uid, location and channel. parseContent reads err_no, the personalized flag and the
 * result array. onRequestSuccess passes the flag and the list to the listener, and onRequestFailed
 * reports failure. Apart from using start in place of end and adding the flag, it follows the same
 * steps as LeLoadMoreNewsTask.
 */
package com.lenovo.browser.home.left.newslist.httptask;

import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.home.left.newslist.model.LeNewsIdScore;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeUpdateNewsTask extends LeHttpTask implements LeHttpTask.Callback2 {
    private static final String url = LeUrlPublicPath.getInstance().getLeftScreenUpdateNewsUrl();
    /**
     * Null until parseContent reaches the result array; it is replaced by a new list on each such
     * parse.
     */
    private ArrayList<LeNewsIdScore> newsList;
    private String category;
    private int startPosition;
    /**
     * True only when the reply's personalized value is exactly 1; a missing field or any other
     * number gives false.
     */
    private boolean personalized;
    private LeUpdateNewsTask$RequestListener requestListener;

    public LeUpdateNewsTask(String category, int startPosition) {
        super(url, null, null);
        this.category = category;
        this.startPosition = startPosition;
        setCallback(this);
    }

    public void execute() {
        String requestUrl = buildRequestUrl();
        request(requestUrl, false, null);
    }

    public void setRequestListener(LeUpdateNewsTask$RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * For example, category "tech", start 0, a uid of -1 and no known location give
     * "category=tech&start=0&uid=1&location=unknown&channel=" followed by the channel value.
     */
    private String buildRequestUrl() {
        String buildUrl = "";
        String category = "category=" + StringHelper.encode(this.category);
        String start = "&start=" + startPosition;
        int uid = DeviceUtils.getUid();
        if (uid == -1) {
            uid = 1;
        }

        String id = "&uid=" + uid;
        LocationInfo locationInfo = LeLocationManager.getInstance().getLocationInfo();
        String location = "&location=";
        if (locationInfo == null || locationInfo.getLocation() == null || locationInfo.getLocation().isEmpty()) {
            location += "unknown";
        } else {
            location += StringHelper.encode(locationInfo.getLocation());
        }
        String channel = "&channel=" + LeChannelProvider.getChannel();
        buildUrl = category + start + id + location + channel;
        return buildUrl;
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String content, boolean isGZipCompressed, boolean isStreamLimitTrans) {
        boolean result = true;
        try {
            JSONObject object = new JSONObject(content);
            // A numeric 0 passes as well, because getString coerces it to "0".
            if (!object.has("err_no") || !object.getString("err_no").equals("0")) {
                return false;
            }

            // Reset first so that a flag from an earlier parse on this task cannot carry into this
            // reply.
            this.personalized = false;
            if (object.has("personalized")) {
                // A value that cannot be read as a number throws JSONException, which fails the
                // whole parse.
                int personalizedValue = object.getInt("personalized");
                this.personalized = personalizedValue == 1;
            }

            // The flag is updated before this check, so it changes even when the reply then fails
            // for lacking a result array.
            if (!object.has("result")) {
                return false;
            }

            JSONArray array = object.getJSONArray("result");
            newsList = new ArrayList<LeNewsIdScore>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject channels = array.getJSONObject(i);
                if (channels.has("id") && channels.has("score")) {
                    // For example, {"id":"7","score":"1.5"} becomes an entry with id 7 and score
                    // 1.5 for this category. Entries without both fields are skipped.
                    int id = Integer.valueOf(channels.getString("id"));
                    float score = Float.valueOf(channels.getString("score"));
                    newsList.add(new LeNewsIdScore(category, id, score));
                }
            }
        } catch (JSONException|NumberFormatException e) {
            e.printStackTrace();
            result = false;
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
        if (requestListener != null) {
            // Both values come from the most recent parseContent on this task.
            requestListener.onLoadSuccess(personalized, newsList);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (requestListener != null) {
            requestListener.onLoadFailed();
        }
    }
}
