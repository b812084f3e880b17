package com.lenovo.browser.readmode;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.net.LeHttpTask;
import com.lenovo.browser.core.net.LeNetTask;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the read mode host list, caching it as readmode.dat in the cache directory.
 */
public class LeReadModeNetTask extends LeHttpTask implements LeHttpTask.LeHttpTaskListener {
    public LeReadModeNetTask(String url) {
        super(url, LeFileManager.getCacheDir(), "readmode.dat");
        setListener(this);
    }

    @Override
    protected boolean parseData(LeNetTask task, String content, boolean useCache, boolean updateCache) {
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
    public void onReqeustSuccess(LeNetTask task) {
    }

    @Override
    public void onRequestFail(LeNetTask reqeust) {
    }

    @Override
    public void onCacheLoadSuccess() {
        // A network request is made only when the read_mode version changed, whether or not the
        // cache loaded.
        if (LeUnifyVersionSqlOperator.getInstance().isVersionChanged("read_mode")) {
            request(null, true, null);
        }
    }

    @Override
    public void onCacheLoadFail() {
        if (LeUnifyVersionSqlOperator.getInstance().isVersionChanged("read_mode")) {
            request(null, true, null);
        }
    }
}
