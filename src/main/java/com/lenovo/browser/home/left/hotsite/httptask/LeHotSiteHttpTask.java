/*
 * Fetches the hot-site list from the navigation-site URL, with responses kept in the app cache
 * directory under a fixed file name, and turns the JSON into site models. load and startRequest
 * are the two entry points, and the constructor registers the task as its own callback, so
 * outcomes arrive at onSuccess, onError, onRequestSuccess or onRequestFailed. Each of these four
 * forwards to the listener when one is set. Both success callbacks hand over whatever parseContent
 * last stored in the shared sites field.
 */
package com.lenovo.browser.home.left.hotsite.httptask;

import com.lenovo.browser.LeFileManager;
import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.home.left.hotsite.model.LeSiteModel;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.version.LeVersion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeHotSiteHttpTask extends LeHttpTask implements LeHttpTask.Callback2 {

    private static final String cacheDir = LeFileManager.getCacheDir();
    private LeHotSiteHttpTask$RequestListener listener;
    /**
     * Last list built by parseContent and handed over by both success callbacks; it is replaced
     * only when a body has err_no "0" and a result array.
     */
    private ArrayList sites;

    public LeHotSiteHttpTask(LeHotSiteHttpTask$RequestListener listener) {
        super(
                LeUrlPublicPath.getInstance().getNavSiteUrl(),
                cacheDir, "hot_sites.dat");
        this.listener = listener;
        // Routes the base class's outcome callbacks to the four overrides below.
        setCallback(this);
    }

    /**
     * Builds "?version=N", where N is "0" after an inner version change and otherwise the stored
     * old version for the nav_site key, e.g. "?version=0".
     */
    private String buildVersionQuery() {
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        sb.append("version=");
        sb.append(LeVersion.getInstance().isInnerVersionChange()
                ? "0" : LeUnifyVersionSqlOperator.getInstance().getOldVersion("nav_site"));
        return sb.toString();
    }

    public void startRequest() {
        String query = buildVersionQuery();
        // After an inner version change the presenter skips the cache load, which a queued request
        // would wait for: the request goes out directly then.
        if (LeVersion.getInstance().isInnerVersionChange()) {
            requestDirect(query, true, null);
        } else {
            request(query, true, null);
        }
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String result, boolean fromCache, boolean isLastPage) {
        // Accepts only a body whose err_no is the string "0" and that has a result array; any
        // other body returns false and leaves sites as it was, while a JSONException while reading
        // items returns false with sites holding the items read so far.
        boolean success = false;
        try {
            JSONObject jsonResult = new JSONObject(result);
            if (jsonResult.has("err_no") && jsonResult.getString("err_no").equals("0") && jsonResult.has("result")) {
                JSONArray resultArray = jsonResult.getJSONArray("result");
                sites = new ArrayList();
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject item = resultArray.getJSONObject(i);
                    // Items lacking any of name, link or img are skipped silently, so 10 entries
                    // with one missing img give 9 sites.
                    if (item.has("name") && item.has("link") && item.has("img")) {
                        String name = item.getString("name");
                        String link = item.getString("link");
                        String img = item.getString("img");
                        LeSiteModel site = new LeSiteModel();
                        site.setName(name);
                        site.setUrl(link);
                        site.setImageUrl(img);
                        sites.add(site);
                    }
                }
                // An empty result array still counts as success and yields an empty list.
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public void load() {
        startLoad(10);
    }

    @Override
    public void onError() {
        if (listener != null) {
            listener.onFailure("failed to load from cache.");
        }
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess(sites);
        }
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
        if (listener != null) {
            listener.onSuccess(sites);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (listener != null) {
            // Network failures report an empty reason, unlike the cache error message above.
            listener.onFailure("");
        }
    }
}
