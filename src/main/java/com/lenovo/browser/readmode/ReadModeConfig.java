/*
 * Acts as a cached HTTP task that fetches the reader-mode host list and stores it in
 * "readmode.dat" under the read-mode storage path. The task is its own callback, and all the
 * request callbacks are empty. parseContent is the only place where data goes anywhere: it
 * replaces the host set in ReadModeHostList.
 */
package com.lenovo.browser.readmode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.StoragePaths;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;

public class ReadModeConfig extends LeHttpTask implements LeHttpTask.Callback2 {

    public ReadModeConfig(String url) {
        super(url, StoragePaths.getReadModePath(), "readmode.dat");
        setCallback(this);
    }

    @Override
    protected boolean parseContent(NetworkRequest request, String content, boolean fromCache, boolean refreshed) {
        boolean ok = false;

        // Null or empty content returns false. Malformed JSON or a missing "hosts" array is
        // swallowed and also returns false. setHosts runs only after the whole array is read, so a
        // partial parse leaves the previous hosts untouched. Example: {"hosts":["a.com","b.com"]}.
        if (content != null && content.length() > 0) {
            try {
                JSONObject json = new JSONObject(content);
                JSONArray array = json.getJSONArray("hosts");
                ArrayList<String> hostsList = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); ++i) {
                    String host = array.getString(i);
                    hostsList.add(host);
                }

                ReadModeHostList.setHosts(hostsList);

                ok = true;
            } catch (JSONException ignore) {
            }
        }
        return ok;
    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
        // do nothing
    }

    @Override
    public void onError() {
        // do nothing
    }

    @Override
    public void onSuccess() {
        // do nothing
    }

    @Override
    public void onRequestFailed(NetworkRequest request) {
        // do nothing
    }
}
