/*
 * Fetches the address-bar search engine list from the default search URL, parses the JSON reply
 * and applies it through a ModelOperator. checkUpdate starts a request only when the stored
 * "default_search" version has changed, and the base class then passes the reply to parseContent.
 * parseResult sets the version and needUpdate fields. LeAddressSearchEngineLoadCallback reads
 * those fields after a successful load to store the version and refresh the settings. Every
 * operator change runs under the manager's address lock, so code holding that lock never sees a
 * partly rebuilt list.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeNetUtils;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeAddressSearchEngineHttpTask extends LeHttpTask {
    private static final String cacheDir = LeFileManager.getAddressSearchEngineCachePath();
    /**
     * Field initializers run before the constructor body, so listener is already set when
     * setCallback is called. The callback keeps a reference to this task so it can later read
     * version and needUpdate.
     */
    private LeHttpTask.Callback2 listener = new LeAddressSearchEngineLoadCallback(this);
    private LeAddressSearchEngineHttpTask$ModelOperator modelOperator;

    /**
     * Version of the server list from the last parse. It stays null until a reply that contains a
     * "version" key has been parsed.
     */
    String version;
    /**
     * Reset to false at the start of each apply. It becomes true for a status 3 entry, and for a
     * status 1 entry while the user has not changed the engine.
     */
    boolean needUpdate;

    public LeAddressSearchEngineHttpTask(LeAddressSearchEngineHttpTask$ModelOperator operator) {
        super(LeUrlPublicPath.getInstance().getDefaultSearchUrl(), cacheDir, "address_search_engine.dat");
        this.modelOperator = operator;
        setCallback(listener);
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String loadedResult, boolean isActiveRequest,
                        boolean isMainThread) {
        boolean result = false;
        // Returns false when LeNetUtils yields no JSON or a JSONException is thrown. That includes
        // a required key missing from any entry, or a missing version.
        try {
            JSONObject json = LeNetUtils.parseResponse(loadedResult,
                    LeAddressSearchEngineHttpTask.this.getClass().getName());
            if (json != null) {
                result = parseResult(json);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }

        return result;
    }

    private boolean parseResult(JSONObject resultJson) throws JSONException {
        // All entries are parsed into these parallel lists before the operator is touched. A
        // missing field in any entry therefore throws while the model is still unchanged.
        ArrayList<LeSearchEngine> engines = new ArrayList<LeSearchEngine>();
        ArrayList<Integer> states = new ArrayList<Integer>();
        // If the reply has no "result" key, the model is left as it is, but the version is still
        // read and true is returned.
        if (resultJson.has("result")) {
            JSONArray result = resultJson.getJSONArray("result");
            if (result != null) {
                JSONObject entry;
                for (int i = 0; i < result.length(); i++) {
                    entry = result.getJSONObject(i);
                    String name = entry.getString("name");
                    String nameId = entry.getString("name_id");
                    String url = entry.getString("link");
                    String img = entry.getString("img");
                    int status = entry.getInt("status");

                    // findByKey returns null for an unknown name_id; such entries are skipped.
                    LeSearchEngine$SEARCH_ENGINE_NAMES names = LeSearchEngine$SEARCH_ENGINE_NAMES.findByKey(nameId);
                    if (names == null) {
                        continue;
                    }
                    LeSearchEngine engine = new LeSearchEngine(name, names, url, img);
                    engines.add(engine);
                    states.add(status);
                }

                // The clear and the rebuild happen within one hold of the lock, so other holders
                // of it never see a half-applied list.
                synchronized (LeSearchEngineManager.getInstance().getAddressLock()) {
                    modelOperator.clearEngines();
                    needUpdate = false;
                    for (int i = 0; i < engines.size(); i++) {
                        LeSearchEngine engine = engines.get(i);
                        int status = states.get(i);
                        if (modelOperator != null) {
                            // Status 2 only adds the engine, 1 and 3 add and then remove it, 0
                            // drops it, and any other value is ignored.
                            if (status == 2) {
                                modelOperator.addEngine(engine);
                            } else if (status == 1) {
                                modelOperator.addEngine(engine);
                                modelOperator.removeEngine(engine);
                                // For status 1, needUpdate depends on the manager's user-changed
                                // flag; the status 3 branch below sets it regardless of that flag.
                                if (!LeSearchEngineManager.getInstance().getUserChanged()) {
                                    needUpdate = true;
                                }
                            } else if (status == 3) {
                                modelOperator.addEngine(engine);
                                modelOperator.removeEngine(engine);
                                needUpdate = true;
                            } else if (status == 0) {
                                modelOperator.dropEngine(engine);
                            }
                        }
                    }
                }
            }
        }

        // If "version" is absent, getString throws here, after the operator calls above have
        // already run. parseContent then logs the exception and returns false.
        version = resultJson.getString("version");

        return true;
    }

    private void requestUpdate() {
        // Passes no extra URL text, whereas the category task appends a gt_ver parameter.
        request(null, true, null);
    }

    /**
     * The callback saves the new "default_search" version after a successful load, so later calls
     * skip the request until the version changes again.
     */
    public void checkUpdate() {
        if (LeUnifyVersionSqlOperator.getInstance().isVersionChanged("default_search")) {
            requestUpdate();
        }
    }
}
