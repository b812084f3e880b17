/*
 * Fetches the agent's host list, cached in "nextagent.dat" under the app cache directory, and
 * parses it into the two lists that LeNextAgentFilter checks. Entries in the JSON "hosts" array
 * that start with "!" become excluded hosts. All other entries become included hosts. After each
 * success or error, the task issues a new request if the version store reports that "next_agent"
 * has changed.
 */
package com.lenovo.browser.nextagent;

import com.lenovo.browser.LeFileManager;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeNextAgentNetTask extends LeHttpTask implements
        LeHttpTask.Callback2 {

    public LeNextAgentNetTask(String url) {
        super(url, LeFileManager.getCacheDir(),
                "nextagent.dat");
        setCallback(this);
    }

    @Override
    public void onSuccess() {
        // The same version check runs on success and on error, so a changed version triggers a new
        // request either way.
        boolean versionChanged = LeUnifyVersionSqlOperator.getInstance()
                .isVersionChanged("next_agent");
        if (versionChanged) {
            request(null, true, null);
        }
    }

    @Override
    public void onError() {
        boolean versionChanged = LeUnifyVersionSqlOperator.getInstance()
                .isVersionChanged("next_agent");
        if (versionChanged) {
            request(null, true, null);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String response,
                                    boolean isSuccess, boolean isCache) {
        // A null or empty body fails the parse and leaves the filter's current lists in place.
        if (response == null || response.length() <= 0) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "hosts" key or a non-JSON body throws JSONException, which ends in false
            // with the lists unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray("hosts");
            List hosts = new ArrayList();
            List excludedHosts = new ArrayList();

            for (int i = 0; i < jsonArray.length(); i++) {
                String string = jsonArray.getString(i);
                // For ["news.com", "!ads.news.com"], hosts becomes [news.com] and excludedHosts
                // becomes [ads.news.com].
                if (string.startsWith("!")) {
                    excludedHosts.add(string.substring(1));
                } else {
                    hosts.add(string);
                }
            }

            // Both lists are replaced together, and only after the whole array parsed.
            LeNextAgentFilter.setHostLists(hosts, excludedHosts);
            return true;
        } catch (JSONException e) {
        } // ignore

        return false;
    }
}
