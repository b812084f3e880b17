/*
 * Fetches the hot-word list from a remote URL and hands the parsed entries and version to the
 * model that created it. The base task is given the data directory and a file name. `update`
 * either starts a local load, or calls `forceStartUpdate` when the "nav_hotword" version is
 * reported changed. `forceStartUpdate` sends a request carrying the previously saved version. The
 * base task then calls `parseContent`, which unwraps the response through `LeNetUtils` and fills
 * the model through `parseResponse`.
 */
package com.lenovo.browser.hotwords;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.push.LeNetUtils;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeLeftScreenHotWordsHttpTask extends LeHttpTask {
    /**
     * Resolved once when the class loads and shared by every instance.
     */
    private static final String saveDir = LeFileManager.getDataDir();
    private LeLeftScreenHotWordsModel model;

    public LeLeftScreenHotWordsHttpTask(LeLeftScreenHotWordsModel leLeftScreenHotWordsModel) {
        super(LeUrlPublicPath.getInstance().getNavHotwordUrl(), saveDir, "nav_hotwords.dat", false, null);
        this.model = leLeftScreenHotWordsModel;
    }

    /**
     * Returns false only when there is no "result" key, and true otherwise, even when the result
     * string is empty. "result" holds a JSON array as a string. Each element is parsed again as an
     * object that must carry "name" and "link". The version is stored before the entries, so a
     * missing "version" throws and `parseContent` reports failure.
     */
    private boolean parseResponse(JSONObject response) throws JSONException {
        if (response.has("result")) {
            this.model.setVersion(response.getString("version"));
            String resultJson = response.getString("result");
            if (!ChannelUtils.isEmpty(resultJson)) {
                JSONArray resultArray = new JSONArray(resultJson);
                if (resultArray != null) {
                    List arrayList = new ArrayList();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject wordJson = new JSONObject(resultArray.get(i).toString());
                        String name = wordJson.getString("name");
                        String link = wordJson.getString("link");
                        arrayList.add(new HotWordItem(name, link));
                    }
                    this.model.setHotWords(arrayList);
                    // `setHotWords` copies the entries before posting its update, so clearing this
                    // list does not empty the model.
                    arrayList.clear();
                }
            }
            return true;
        }
        return false;
    }

    public void forceStartUpdate() {
        // The saved version becomes a query parameter; for example, a stored "12" gives
        // "&version=12".
        String versionParam = "&version=" + LeUnifyVersionSqlOperator.getInstance().getOldVersion("nav_hotword");
        Logger.log("LeNavHotwordsHttpTask forceStartUpdate in param: " + versionParam);
        request(versionParam, true, null);
    }

    @Override
    protected boolean onReceiveData(NetworkRequest leNetTask, byte[] data) {
        return super.onReceiveData(leNetTask, data);
    }

    /**
     * With `loadLocal` true the version check is skipped. With it false and no version change,
     * nothing is requested.
     */
    public void update(boolean loadLocal) {
        Logger.log("LeNavHotwordsHttpTask update loadLocal: " + loadLocal);
        if (loadLocal)
            startLoad(10);
        else if (LeUnifyVersionSqlOperator.getInstance().isVersionChanged("nav_hotword")) {
            forceStartUpdate();
        }
    }

    @Override
    protected boolean parseContent(NetworkRequest leNetTask, String content, boolean forceCheck, boolean userAgreed) {
        try {
            // Any exception, including JSON errors thrown by `parseResponse`, is logged and turned
            // into a false result.
            JSONObject resp = LeNetUtils.parseResponse(content, getClass().getName());
            return resp != null && parseResponse(resp);
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
