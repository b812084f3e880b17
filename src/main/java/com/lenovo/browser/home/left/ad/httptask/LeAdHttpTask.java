/*
 * Fetches the navigation banner ad and turns the first entry of its JSON reply into a LeAdModel.
 * The request carries the locally stored "nav_banner" version. parseContent checks the reply,
 * builds the model, lets it reset the display preference when the version rose, then stores the
 * new version. The task registers itself as its own callback, so each success or failure hook ends
 * at the one RequestListener given to the constructor, carrying whatever adModel the last
 * successful parse filled.
 */
package com.lenovo.browser.home.left.ad.httptask;

import com.lenovo.browser.LeFileManager;
import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.home.left.ad.model.LeAdModel;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeAdHttpTask extends LeHttpTask implements LeHttpTask.Callback2 {
    /**
     * Static, so it is resolved once when the class is initialised and shared by every instance.
     */
    private static final String cacheDir = LeFileManager.getCacheDir();

    private LeAdHttpTask$RequestListener listener;
    /**
     * Null until a parseContent call succeeds; the success hooks pass whatever it holds at that
     * moment.
     */
    private LeAdModel adModel;

    public LeAdHttpTask(LeAdHttpTask$RequestListener listener) {
        // Passes LeHttpTask the banner URL, the shared cache directory and the file name
        // "nav_ad.dat".
        super(LeUrlPublicPath.getInstance().getNavBannerUrl(), cacheDir, "nav_ad.dat");
        this.listener = listener;
        this.setCallback(this);
    }

    private String buildVersionQuery() {
        // Example: a stored version of "3" gives the query "?version=3".
        return "?version=" + LeUnifyVersionSqlOperator.getInstance().getOldVersion("nav_banner");
    }

    public void requestAd() {
        this.request(buildVersionQuery(), true, null);
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String result,
                        boolean fromCacheFile, boolean updateCacheFile) {
        try {
            JSONObject json = new JSONObject(result);
            // Any failing check falls through to return false without building a model or touching
            // the stored version.
            if (json.has("err_no") && json.getString("err_no").equals("0") &&
                    json.has("version") && json.has("result")) {

                //旧版本号
                int oldVersion =
                        Integer.parseInt(LeUnifyVersionSqlOperator.getInstance().getOldVersion("nav_banner"));
                //新版本号
                int newVersion = Integer.parseInt(json.getString("version"));

                // Only the first array element is read; an empty array returns false.
                JSONArray array = json.getJSONArray("result");
                if (array.length() > 0) {
                    JSONObject entry = array.getJSONObject(0);

                    // An entry missing link, img or status is rejected; status must be numeric
                    // text such as "4", or parseInt throws.
                    if (entry.has("link") && entry.has("img") && entry.has("status")) {
                        String link = entry.getString("link");
                        String img = entry.getString("img");
                        int status = Integer.parseInt(entry.getString("status"));

                        adModel = new LeAdModel();
                        adModel.setLink(link);
                        adModel.setImageUrl(img);
                        // setDisplayMode maps any value other than 0, 1, 2 or 4 to 0.
                        adModel.setDisplayMode(status);
                        adModel.setVersion(newVersion);

                        // Order matters: updateDisplayPref needs the version and mode set above,
                        // and refreshVisible must read the preference after any reset. Example:
                        // old 3, new 5 and status 4 reset the preference to true and make the
                        // model visible.
                        adModel.updateDisplayPref(oldVersion);
                        adModel.refreshVisible();

                        // The new version is stored as the old one only after the preference
                        // reset, so the next run sees oldVersion equal to newVersion and keeps the
                        // user's choice.
                        LeUnifyVersionSqlOperator.getInstance().saveOldVersion(
                                "nav_banner", String.valueOf(newVersion));

                        return true;
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // Malformed JSON, or version or status text that is not a number, ends here and the
            // method returns false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * onError and onRequestFailed both report a bare failure; onSuccess and onRequestSuccess both
     * hand over the current adModel.
     */
    @Override
    public void onError() {
        if (listener != null)
            listener.onFailure();
    }

    @Override
    public void onSuccess() {
        if (listener != null)
            listener.onSuccess(adModel);
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
        if (listener != null)
            listener.onSuccess(adModel);
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (listener != null)
            listener.onFailure();
    }
}
