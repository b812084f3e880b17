/*
 * Fetches one menu advertisement over HTTP and reports it to an AdCallback. The constructor points
 * the underlying LeHttpTask at the menu ad URL and registers this object as its own callback.
 * requestAd starts the request. parseContent turns the JSON reply into an AdBannerSettings kept in
 * adData. The success hooks then hand that same adData to the callback, and the failure hooks call
 * onAdFailed instead. adData stays null until a parse succeeds.
 */
package com.lenovo.browser.menu;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.StoragePaths;

import unnamed.AdBannerSettings;
import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.UnifyVersionStore;
import unnamed.UrlConfig;

/**
 * Handle message for Ad
 */

public class MenuAdTask extends LeHttpTask implements LeHttpTask.Callback2 {

    private static final String navAdPath = StoragePaths.getNavAdPath();
    /**
     * Receiver of load results; every hook checks it for null, so a task built with a null
     * callback runs without reporting.
     */
    private AdCallback adCallback;
    /**
     * Set only by a successful parseContent and read by both success hooks.
     */
    private AdBannerSettings adData;

    public MenuAdTask(AdCallback callback) {
        // Only the menu ad URL from UrlConfig is supplied; the two other base-task arguments are
        // left null.
        super(UrlConfig.getInstance().menuAdUrl(), null, null);
        adCallback = callback;
        // Routes the base task's result hooks back to the methods below.
        setCallback(this);
    }

    public interface AdCallback {
        public void onAdFailed();
        public void onAdLoaded(AdBannerSettings adData);
    }

    public void requestAd() {
        // Results arrive through parseContent and then through the success or failure hooks.
        requestDirect(null, false, null);
    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
        if (adCallback != null) {
            adCallback.onAdLoaded(adData);
        }
    }

    @Override
    protected boolean parseContent(NetworkRequest request, String content, boolean fromCache,
                                    boolean checkOnly) {
        Log.d("LeMenuAdTask", content);
        try {
            JSONObject data = new JSONObject(content);
            // Only a reply whose err_no string is exactly "0" is parsed; any other value, or a
            // missing key, falls through to the final return false.
            if (data.has("err_no") && data.getString("err_no").equals("0")) {
                // Both keys are required; if either is missing the method falls through to return
                // false.
                if (data.has("version") && data.has("result")) {
                    int version = 0;
                    int newVersion = 0;
                    // Both the stored previous version and the reply's version must parse as ints;
                    // a non-numeric value throws NumberFormatException, which is caught below and
                    // fails the parse.
                    version = Integer.parseInt(UnifyVersionStore.getInstance().getOldVersion("menu_ad"));
                    newVersion = Integer.parseInt(data.getString("version"));
                    JSONArray jsonArray = data.getJSONArray("result");
                    // Only the first entry of result is used; an empty array means there is no ad.
                    if (jsonArray.length() > 0) {
                        JSONObject info = jsonArray.getJSONObject(0);
                        // The entry needs both keys; link is stored as the title and img as the
                        // URL.
                        if (info.has("link") && info.has("img")) {
                            String link = info.getString("link");
                            String img = info.getString("img");
                            adData = new AdBannerSettings();
                            adData.setTitle(link);
                            adData.setUrl(img);
                            // The new version is set as the threshold and the previously stored
                            // version is passed to onScrollChanged before refreshVisibility runs;
                            // for old 3 and new 5 that is threshold 5 and input 3.
                            adData.setThreshold(newVersion);
                            adData.onScrollChanged(version);
                            adData.refreshVisibility();
                            // The new version is saved only after adData is fully built, so a
                            // failed parse leaves the stored version unchanged for the next
                            // comparison.
                            UnifyVersionStore.getInstance().setNewVersion("menu_ad", String.valueOf(newVersion));
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Delivers the parsed adData in the same way as onRequestSuccess.
     */
    @Override
    public void onSuccess() {
        if (adCallback != null) {
            adCallback.onAdLoaded(adData);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest request) {
        if (adCallback != null) {
            adCallback.onAdFailed();
        }
    }

    /**
     * Reports failure in the same way as onRequestFailed.
     */
    @Override
    public void onError() {
        if (adCallback != null) {
            adCallback.onAdFailed();
        }
    }

}
