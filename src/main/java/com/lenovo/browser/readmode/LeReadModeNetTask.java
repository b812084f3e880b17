/*
 * Downloads the read-mode config, which LeHttpTask is given the file name readmode.dat in the
 * cache directory for, and turns its "hosts" array into LeReadModeFilter's host list. After either
 * the success or the error callback, a new request is made if the "read_mode" version has changed.
 */
package com.lenovo.browser.readmode;

import com.lenovo.browser.LeFileManager;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeReadModeNetTask extends LeHttpTask implements LeHttpTask.Callback2 {
    public LeReadModeNetTask(String url) {
        super(url, LeFileManager.getCacheDir(), "readmode.dat");
        setCallback(this);
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String content, boolean useCache, boolean updateCache) {
        boolean ret = false;
        if (content != null && content.length() > 0) {
            try {
                JSONObject config = new JSONObject(content);
                JSONArray hosts = config.getJSONArray("hosts");
                ArrayList h = new ArrayList(hosts.length());
                for (int i = 0; i < hosts.length(); i++) {
                    h.add(hosts.getString(i));
                }
                LeReadModeFilter.setHosts(h);
                ret = true;
            } catch (JSONException e) {
            }
        }
        return ret;
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
    }

    @Override
    public void onRequestFailed(NetworkRequest reqeust) {
    }

    /**
     * onSuccess and onError both request again when the "read_mode" version has changed.
     */
    @Override
    public void onSuccess() {
        if (LeUnifyVersionSqlOperator.getInstance().isVersionChanged("read_mode")) {
            request(null, true, null);
        }
    }

    @Override
    public void onError() {
        if (LeUnifyVersionSqlOperator.getInstance().isVersionChanged("read_mode")) {
            request(null, true, null);
        }
    }
}
