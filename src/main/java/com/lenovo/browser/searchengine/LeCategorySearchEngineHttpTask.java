/*
 * Fetches per-category search engine lists from the classify search URL and rebuilds the category
 * models from the JSON reply. checkUpdate requests only when the "category_search" version has
 * changed, and the request carries an extra gt_ver parameter. parseContent hands the parsed JSON
 * to parseResult. parseResult builds one LeSearchEngineModel per entry, then clears and
 * repopulates the models through the ModelOperator under the manager's category lock. The version
 * read at the end is saved by LeCategorySearchEngineLoadCallback after a successful load.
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

public class LeCategorySearchEngineHttpTask extends LeHttpTask {
    /**
     * Built with this task so that the callback can read version once loading succeeds.
     */
    private LeHttpTask.Callback2 listener = new LeCategorySearchEngineLoadCallback(this);
    private static final String cacheDir = LeFileManager.getCategorySearchEngineCachePath();
    private LeCategorySearchEngineHttpTask$ModelOperator modelOperator;

    /**
     * Holds the version from the last parsed reply; it is null until a reply has been parsed.
     */
    String version;

    public LeCategorySearchEngineHttpTask(LeCategorySearchEngineHttpTask$ModelOperator operator) {
        super(LeUrlPublicPath.getInstance().getClassifySearchUrl(), cacheDir,
                "category_search_engine.dat");
        this.modelOperator = operator;
        setCallback(listener);
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String loadedResult, boolean isActiveRequest,
                        boolean isMainThread) {
        boolean result = false;
        // Returns false when no JSON was parsed or when a required key is missing anywhere in the
        // reply.
        try {
            JSONObject json = LeNetUtils.parseResponse(loadedResult,
                    LeCategorySearchEngineHttpTask.this.getClass().getName());
            if (json != null) {
                result = parseResult(json);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }

        return result;
    }

    private boolean parseResult(JSONObject resultJson) throws JSONException {
        // Every entry is fully parsed before the operator is touched, so a throw during parsing
        // leaves the existing models unchanged.
        ArrayList<LeSearchEngineModel> models = new ArrayList<LeSearchEngineModel>();
        ArrayList<Integer> states = new ArrayList<Integer>();
        if (resultJson.has("result")) {
            JSONArray result = resultJson.getJSONArray("result");
            if (result != null) {
                JSONObject entry;
                for (int i = 0; i < result.length(); i++) {
                    entry = result.getJSONObject(i);
                    JSONArray engineArray = entry.getJSONArray("engine_list");
                    String name = entry.getString("name");
                    String type = entry.getString("name_id");
                    int status = entry.getInt("status");
                    ArrayList<LeSearchEngine> engines = new ArrayList<LeSearchEngine>();
                    // Index of the selected engine within engines. It stays 0 when no engine has
                    // status 1, and if several engines have status 1, the last one wins.
                    int defaultIndex = 0;
                    if (engineArray != null)
                        for (int j = 0; j < engineArray.length(); j++) {
                            JSONObject engineObject = engineArray.getJSONObject(j);
                            // The key read next is normalized with a greedy regex. For example,
                            // search_page_baidu becomes search_baidu, which matches an enum key. A
                            // name_id with only one underscore, such as search_baidu, does not
                            // match the pattern and is kept as is.
                            String engineName = engineObject.getString("name");
                            // collapse everything between the first and last underscore
                            String key = engineObject.getString("name_id").
                                    replaceFirst("_(.*)_", "_");
                            String url = engineObject.getString("link");
                            int engineStatus = engineObject.getInt("status");
                            String img = null;
                            // "image" is optional; engines without it keep a null img.
                            if (engineObject.has("image")) {
                                img = engineObject.getString("image");
                            }
                            LeSearchEngine$SEARCH_ENGINE_NAMES names = LeSearchEngine$SEARCH_ENGINE_NAMES.findByKey(key);
                            // Engines with an unknown key are skipped, and so are engines whose
                            // status is neither 1 nor 2.
                            if (names != null) {
                                LeSearchEngine engine = new LeSearchEngine(engineName, names, url, img);
                                // The index is taken before adding, so it points at this engine.
                                // For example, if two engines are already in the list,
                                // defaultIndex becomes 2.
                                if (engineStatus == 1) {
                                    defaultIndex = engines.size();
                                    engines.add(engine);
                                } else if (engineStatus == 2) {
                                    engines.add(engine);
                                }
                            }
                        }

                    // LeSearchEngineModel selects engines.get(defaultIndex), so the list must hold
                    // at least one engine at this point.
                    LeSearchEngineModel model = new LeSearchEngineModel(name, type, engines, defaultIndex);
                    models.add(model);
                    states.add(status);
                }

                // Clearing and rebuilding happen within a single hold of the lock, so other
                // holders of the category lock never see a partial list.
                synchronized (LeSearchEngineManager.getInstance().getCategoryLock()) {
                    modelOperator.clearModels();
                    for (int i = 0; i < models.size(); i++) {
                        LeSearchEngineModel model = models.get(i);
                        int status = states.get(i);

                        if (modelOperator != null) {
                            // Statuses 1 and 2 both add the model, status 0 removes it by the
                            // model's name, and any other value is ignored.
                            if (status == 2 || status == 1) {
                                modelOperator.addModel(model);
                            } else if (status == 0) {
                                modelOperator.removeModel(model.getName());
                            }
                        }
                    }
                }
            }
        }

        // If "version" is absent, getString throws here, after the operator changes have run, and
        // parseContent returns false.
        version = resultJson.getString("version");

        return true;
    }

    private void requestUpdate() {
        // Appends a fixed gt_ver parameter to the request; the address task passes null instead.
        String strAppendUrl = "&gt_ver=" + "7.7.0.2";
        request(strAppendUrl, true, null);
    }

    public void checkUpdate() {
        // Skips the network request when the stored "category_search" version is unchanged.
        if (LeUnifyVersionSqlOperator.getInstance().isVersionChanged("category_search")) {
            requestUpdate();
        }
    }
}
