/*
 * Sends a query word to the lite suggestion URL and turns the JSON reply into a list of entries
 * for a listener. search stores the word and issues the request with the word URL-encoded as
 * UTF-8. parseResponse is the override that receives the reply bytes. It rebuilds the shared
 * results list and passes that list, with the stored word, to the listener. A reply counts only if
 * it has err_no equal to 0 and a result array whose objects each carry name, dcrp, link and src
 * strings.
 */
package com.lenovo.browser.titlebar;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeSearchLiterAppTask extends NetworkTask {

    private final String errNoKey = "err_no";
    private final String resultKey = "result";
    private final String nameKey = "name";
    private final String descriptionKey = "dcrp";
    private final String linkKey = "link";
    private final String sourceKey = "src";
    private LeSearchLiterAppTask$LeSearchLiterAppListener listener;
    private List<LeSearchLiterAppTask$LeSearchLiterAppInfo> results;
    private String searchWord;

    public LeSearchLiterAppTask(LeSearchLiterAppTask$LeSearchLiterAppListener litListener) {
        // The endpoint is fixed at construction, so every search on this task goes to the same
        // URL.
        super(LeUrlPublicPath.getInstance().getLiteSugUrl());
        this.listener = litListener;
        this.results = new ArrayList();
    }

    public boolean search(String word) {
        boolean isRequested = false;
        // Kept so that parseResponse can report which word the results belong to; a later search
        // overwrites it.
        this.searchWord = word;
        try {
            // An encoding failure leaves isRequested false, which tells the caller that no request
            // was sent.
            super.request("word=" + URLEncoder.encode(this.searchWord, "utf-8"), false, null);
            isRequested = true;
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }
        return isRequested;
    }

    @Override
    protected boolean parseResponse(byte[] response, NetworkRequest task) {
        // The same list instance is cleared and refilled on each parse, so a listener that holds
        // on to it after the callback will see it change and should copy it to keep it.
        if (this.results != null) {
            this.results.clear();
        } else {
            this.results = new ArrayList();
        }
        String result = new String(response);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // getInt throws JSONException when err_no is missing or not numeric, and the catch
                // turns that into false; any nonzero code also returns false without a callback.
                int errorNo = json.getInt("err_no");
                if (errorNo != 0) {
                    return false;
                }
                if (!json.has("result")) {
                    return false;
                }
                JSONArray arr = json.getJSONArray("result");
                for (int i = 0; i < arr.length(); i++) {
                    LeSearchLiterAppTask$LeSearchLiterAppInfo info = new LeSearchLiterAppTask$LeSearchLiterAppInfo(this);
                    JSONObject object = (JSONObject) arr.get(i);
                    info.name = object.getString("name");
                    info.description = object.getString(this.descriptionKey);
                    info.link = object.getString("link");
                    // A missing key in any entry throws, which ends the parse with false, skips
                    // the callback and leaves the list partly filled.
                    info.source = object.getString(this.sourceKey);
                    this.results.add(info);
                }
                // True is returned after a full parse whether or not a listener is attached.
                if (this.listener == null) {
                    return true;
                }
                this.listener.onParseLiterAppSuccess(this.searchWord, this.results);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // An empty reply body is also treated as failure.
            return false;
        }
    }
}
