/*
 * Fetches the video host whitelist and blacklist as JSON through LeHttpTask, with the data cached
 * in webvideolist.dat under the web video list storage path. parseContent turns a response with
 * code 10000 into two string lists and hands them to VideoHostFilter.setLists; for network
 * responses it also saves the data version. loadVersion and reloadVersion send the saved version,
 * or 1 when none is saved, as a query on the request. The request and load callbacks do nothing
 * apart from logging a request failure.
 */
package com.lenovo.browser.webvideolist;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.LePrimitiveType;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.PrefValue;

public class WebVideoListUpdater extends LeHttpTask implements LeHttpTask.Callback2 {

    /**
     * Saved list version, stored as a string preference under web_video_list; it stays empty until
     * a network response carries a version.
     */
    public PrefValue versionStore = new PrefValue(LePrimitiveType.STRING, "web_video_list", "");


    public WebVideoListUpdater(String url) {
        super(url, StoragePaths.getWebVideoListPath(), "webvideolist.dat");
        setCallback(this);
    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
    }

    @Override
    public void onRequestFailed(NetworkRequest request) {
        Log.i("TTT", "fail");
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }

    @Override
    protected boolean parseContent(NetworkRequest request, String responseString, boolean fromCache, boolean hasContent) {

        if ((null != responseString) && (responseString.length() > 0)) {

            try {
                JSONObject json = new JSONObject(responseString);

                int code = 0;
                if (json.has("code")) {
                    code = json.getInt("code");
                    if (code == 0) {
                        return false;
                    }
                }

                if (json.has("data")) {
                    if (code == 10000) {
                        JSONObject data = json.getJSONObject("data");

                        if (null != data) {
                            JSONArray w = data.getJSONArray("white");
                            Collection<String> white = new ArrayList<String>();
                            // A missing white or black array throws JSONException.
                            for (int i = 0; i < w.length(); ++i) {
                                white.add(w.getString(i));
                            }

                            Collection<String> black = new ArrayList<String>();
                            JSONArray b = data.getJSONArray("black");
                            for (int i = 0; i < b.length(); ++i) {
                                black.add(b.getString(i));
                            }

                            // Only network responses update the stored version; cached copies keep
                            // the value already saved. optLong turns a non-numeric version into 0.
                            if (data.has("version") && !fromCache) {
                                String version = String.valueOf(data.optLong("version"));
                                if (!TextUtils.isEmpty(version)) {
                                    versionStore.setValue(version);
                                }
                            }

                            // The lists are replaced only after both arrays have parsed, so a
                            // response that throws partway leaves the previous lists in place.
                            VideoHostFilter.setLists(white, black);
                        }
                        return true;
                    }
                }
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Requests the lists with the stored version as the query; when nothing is stored, version 1
     * is sent.
     */
    public void loadVersion() {

        String storedVersion = "";

        if (null != versionStore && !TextUtils.isEmpty(versionStore.getString())) {
            storedVersion = versionStore.getString();
        } else {
            storedVersion = "1";
        }

        request("?version=" + storedVersion, false, null);
    }

    /**
     * Builds the same versioned request as loadVersion, falling back to version 1 when none is
     * stored.
     */
    public void reloadVersion() {

        String storedVersion = "";

        if (null != versionStore && !TextUtils.isEmpty(versionStore.getString())) {
            storedVersion = versionStore.getString();
        } else {
            storedVersion = "1";
        }

        request("?version=" + storedVersion, false, null);
    }

}
