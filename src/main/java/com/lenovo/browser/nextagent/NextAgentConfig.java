/*
 * Downloads the agent host configuration and caches it as nextagent.dat under the agent storage
 * path. It parses a JSON object whose "hosts" array lists host suffixes, then hands the lists to
 * NextAgentHostFilter. Entries that start with "!" go into a separate excluded list. The request
 * and result callbacks do nothing.
 */
package com.lenovo.browser.nextagent;

import com.lenovo.browser.StoragePaths;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;

public class NextAgentConfig extends LeHttpTask implements LeHttpTask.Callback2 {

    public NextAgentConfig(String url) {
        super(url, StoragePaths.getNextAgentPath(), "nextagent.dat");
        setCallback(this);
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String responseBody,
            boolean cached, boolean success) {
        // A null or empty body reports failure and leaves the filter's current lists untouched.
        if (responseBody == null || responseBody.length() <= 0) {
            return false;
        } else {
            try {
                JSONArray arr = new JSONObject(responseBody)
                        .getJSONArray("hosts");
                ArrayList<String> hosts = new ArrayList<String>();
                ArrayList<String> excludedHosts = new ArrayList<String>();

                // Example: ["a.com", "!b.a.com"] gives hosts [a.com] and excludedHosts [b.a.com].
                for (int i = 0; i < arr.length(); i++) {
                    String host = arr.getString(i);
                    if (host.startsWith("!")) {
                        excludedHosts.add(host.substring(1)); // drop the prefix
                                                              // "!"
                    } else {
                        hosts.add(host);
                    }
                }

                // Both lists are replaced together only after the whole array parsed; a missing
                // "hosts" key or malformed JSON returns false before this point, so the old lists
                // stay.
                NextAgentHostFilter.setHostLists(hosts, excludedHosts);

            } catch (JSONException e) {
                return false;
            }

            return true;
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
    }
}
