/*
 * Fetches the next page of news ids and scores for one category after a given end position.
 * execute builds a query string from the category, end position, device uid, location and channel,
 * then hands it to the inherited request. parseContent turns the reply into LeNewsIdScore entries
 * held in newsList. The Callback2 hooks pass that list, or a failure, to the listener set with
 * setRequestListener. The hooks read the listener only when they fire, so with none set the
 * results are dropped.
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

public class LeLoadMoreNewsTask extends LeHttpTask implements LeHttpTask.Callback2 {
    /**
     * Resolved once when the class is initialized, so every instance shares the same base address.
     */
    private static final String url = LeUrlPublicPath.getInstance().getLeftScreenLoadMoreNewsUrl();
    private String category;
    private int endPosition;
    /**
     * Stays null until parseContent reaches the result array; onRequestSuccess hands over whatever
     * it holds at that point.
     */
    private ArrayList<LeNewsIdScore> newsList;
    private LeLoadMoreNewsTask$RequestListener requestListener;

    public LeLoadMoreNewsTask(String category, int endPosition) {
        super(url, null, null);
        this.category = category;
        this.endPosition = endPosition;
        // Registering itself as the callback is what routes the outcome to onRequestSuccess and
        // onRequestFailed below.
        setCallback(this);
    }

    public void execute() {
        String requestUrl = buildRequestUrl();
        request(requestUrl, false, null);
    }

    public void setRequestListener(LeLoadMoreNewsTask$RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * For example, category "tech", end 20, a uid of -1 and no known location give
     * "category=tech&end=20&uid=1&location=unknown&channel=" followed by the channel value, so the
     * uid parameter never carries -1.
     */
    private String buildRequestUrl() {
        String category = "category=" + StringHelper.encode(this.category);
        String end = "&end=" + this.endPosition;
        int uid = DeviceUtils.getUid();
        if (uid == -1) {
            uid = 1;
        }
        String id = "&uid=" + uid;
        LocationInfo locationInfo = LeLocationManager.getInstance().getLocationInfo();
        String location = "&location=";
        // Null, missing or empty location is sent as "unknown". A real
        // location is appended here with URL encoding.
        if (locationInfo == null || locationInfo.getLocation() == null || locationInfo.getLocation().isEmpty()) {
            location += "unknown";
        } else {
            location += StringHelper.encode(locationInfo.getLocation());
        }
        String channel = "&channel=" + LeChannelProvider.getChannel();
        return category + end + id + location + channel;
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String content, boolean isGZipCompressed, boolean isStreamLimitTrans) {
        boolean result = true;
        try {
            JSONObject object = new JSONObject(content);
            // err_no is read with getString, which coerces a numeric 0 to "0", so both forms pass;
            // any other code, or a missing result array, fails the parse.
            if (!object.has("err_no") || !object.getString("err_no").equals("0") || !object.has("result")) {
                return false;
            }

            JSONArray array = object.getJSONArray("result");
            // A new list is created on each parse, so entries from an earlier reply on this task
            // are not carried over.
            newsList = new ArrayList<LeNewsIdScore>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject channels = array.getJSONObject(i);
                // Entries that lack either id or score are skipped without failing the parse.
                if (channels.has("id") && channels.has("score")) {
                    // For example, {"id":"105","score":"0.83"} becomes an entry with id 105 and
                    // score 0.83, tagged with this task's category. A value that is not a valid
                    // number throws NumberFormatException.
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

    /**
     * Left empty; this task reports to its listener only from onRequestSuccess and
     * onRequestFailed.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
        if (requestListener != null) {
            requestListener.onLoadSuccess(newsList);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (requestListener != null) {
            requestListener.onLoadFailed();
        }
    }
}
