/*
 * Fetches the address-bar search engine list as JSON through the inherited LeHttpTask machinery,
 * rebuilds the shared address model through an AddressOperator, and reports the result to
 * settings. parseContent passes the raw text through ResponseParser to parseResponse.
 * parseResponse first collects every known engine with its status code, and only then, under the
 * manager's address lock, clears the model and replays the engines. The parsed version and the
 * defaultChanged flag are fields written during parsing and read later by the callback, so a parse
 * has to come before the success callback it feeds. refresh sends a request only when
 * UnifyVersionStore reports the default_search version as changed.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.settinglite.LeSettingManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.ResponseParser;
import unnamed.UnifyVersionStore;
import unnamed.UrlConfig;

public class AddressSearchEngineTask extends LeHttpTask {
    /**
     * Callbacks that apply a parsed list to a model; in LeSearchEngineManager's implementation,
     * contains removes an engine and remove sets it as the default.
     */
    public interface AddressOperator {
        void clear();
        void add(SearchEngine engine);
        boolean contains(SearchEngine engine);
        void remove(SearchEngine engine);
    }

    private static final String cacheDir = StoragePaths.getAddressSearchEnginePath();
    private String version;
    private AddressOperator operator;
    /**
     * Set while applying a list when a status 1 or 3 item raised it; onRequestSuccess hands it to
     * LeSearchEngineManager's settings update.
     */
    private boolean defaultChanged;

    /**
     * Returns true whenever parsing gets through, even with no result key, in which case the model
     * is not touched; a missing field throws JSONException, which parseContent turns into false.
     * Because a bad item throws inside the first loop, the model is changed only after every item
     * has been read.
     */
    private boolean parseResponse(JSONObject jsonObj) throws JSONException {
        ArrayList<SearchEngine> engines = new ArrayList<>();
        ArrayList<Integer> status = new ArrayList<>();
        if (jsonObj.has("result")) {
            JSONArray jsonArray = jsonObj.getJSONArray("result");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject engineJson = jsonArray.getJSONObject(i);
                    String name = engineJson.getString("name");
                    String type = engineJson.getString("name_id");
                    String link = engineJson.getString("link");
                    String image = engineJson.getString("img");
                    int cacheInt = engineJson.getInt("status");

                    // findByName returns null for an unknown name_id; such items are skipped.
                    SearchEngine.SearchEngineType engineType = SearchEngine.SearchEngineType.findByName(type);
                    if (engineType == null) {
                        continue;
                    }
                    engines.add(new SearchEngine(name, engineType, link, image));
                    status.add(cacheInt);
                }

                //save engine list
                synchronized (LeSearchEngineManager.getInstance().getAddressLock()) {
                    operator.clear();
                    defaultChanged = false;
                    for (int i = 0; i < engines.size(); i++) {
                        SearchEngine engine = engines.get(i);
                        // status and engines were filled in step, so index i pairs each engine
                        // with its own code. Example with the manager's operator: two items with
                        // statuses 2 and 3 leave both engines in the model, the second as default,
                        // and defaultChanged true.
                        int itemStatus = status.get(i);
                        if (operator != null) {
                            // 0: drop the engine; 1: add it and make it default unless the user chose one;
                            // 2: add it; 3: add it and make it default
                            if (itemStatus == 2) {
                                operator.add(engine);
                            } else if (itemStatus == 1) {
                                operator.add(engine);
                                operator.remove(engine);
                                // With the manager's operator the engine has already become the
                                // model's default on the line above; only the flag later passed to
                                // settings depends on getUserChanged.
                                if(!LeSearchEngineManager.getInstance().getUserChanged()) {
                                    defaultChanged = true;
                                }
                            } else if (itemStatus == 3) {
                                operator.add(engine);
                                operator.remove(engine);
                                defaultChanged = true;
                            } else if (itemStatus == 0) {
                                operator.contains(engine);
                            }
                        }
                    }
                }
            }
        }
        // Read after the lists are applied, so a missing version makes parseContent return false
        // even though the model has already been rebuilt.
        version = jsonObj.getString("version");
        return true;
    }

    /**
     * Both success paths record the version from the last parse as the old default_search version;
     * only onRequestSuccess forwards defaultChanged, while onSuccess always passes false. The
     * failure paths store nothing.
     */
    private Callback2 listener = new Callback2() {
        @Override
        public void onRequestSuccess(NetworkRequest req) {
            UnifyVersionStore.getInstance().setOldVersion("default_search", version);
            LeSettingManager.getInstance().updateSearchEngine(defaultChanged);
        }

        @Override
        public void onSuccess() {
            UnifyVersionStore.getInstance().setOldVersion("default_search", version);
            LeSettingManager.getInstance().updateSearchEngine(false);
        }

        @Override
        public void onRequestFailed(NetworkRequest req) {

        }

        @Override
        public void onError() {

        }
    };

    /**
     * The URL comes from UrlConfig and the cache file name is fixed inside cacheDir; setting the
     * callback here makes every instance report through listener.
     */
    public AddressSearchEngineTask(AddressOperator operator) {
        super(UrlConfig.getInstance().defaultSearchUrl(), cacheDir, "address_search_engine.dat");
        this.operator = operator;
        setCallback(listener);
    }

    private void requestFromServer() {
        requestDirect(null, true, null);
    }

    /**
     * Sends no request unless UnifyVersionStore says default_search changed.
     */
    public void refresh() {
        if (UnifyVersionStore.getInstance().isVersionChanged("default_search")) {
            requestFromServer();

        }
    }

    /**
     * A null from ResponseParser yields false before any model change; a JSONException is logged
     * and also yields false.
     */
    @Override
    protected boolean parseContent(NetworkRequest req, String data, boolean isFromCacheFile,
                                 boolean isDirectRequest) {
        try {
            JSONObject jsonObj = ResponseParser.parseResponse(data, getClass().getName());
            if (jsonObj != null) {
                return parseResponse(jsonObj);
            } else {
                return false;
            }
        } catch (JSONException e) {
            Logger.error(e);
            return false;
        }
    }
}
