/*
 * Parses a JSON list of search categories, each with its own engine list, and replaces the shared
 * category models through a CategoryOperator. parseContent passes the raw text through
 * ResponseParser to parseCategories. parseCategories builds every SearchEngineCategory and its
 * status into two parallel lists, then takes the manager's category lock to clear and refill the
 * model. The version read at the end is kept in a field. Unlike the address task it sets no
 * callback, and its constructor passes a null URL, directory and file name to LeHttpTask.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.ResponseParser;

public class CategorySearchEngineTask extends LeHttpTask {
    /**
     * Applies parsed categories to a model; in LeSearchEngineManager, clearCategory empties the
     * engines of the first category with that name and returns false if none matches.
     */
    public interface CategoryOperator {
        void clear();
        void add(SearchEngineCategory category);
        boolean clearCategory(String categoryName);
    }

    private static final String cacheDir = StoragePaths.getCategorySearchEnginePath();
    private String version;
    private CategoryOperator operator;

    /**
     * Returns true when parsing finishes, including when result is absent and nothing is applied.
     * A missing required field throws JSONException, and since all items are read before the lock
     * is taken, a bad item leaves the model as it was.
     */
    private boolean parseCategories(JSONObject jsonObj) throws JSONException {
        ArrayList<SearchEngineCategory> categoryDefinitionList = new ArrayList<>();
        ArrayList<Integer> statusList = new ArrayList<>();

        if (jsonObj.has("result")) {
            JSONArray categoryListArray = jsonObj.getJSONArray("result");
            if (categoryListArray != null) {
                for (int i = 0; i < categoryListArray.length(); i++) {
                    JSONObject categoryObj = categoryListArray.getJSONObject(i);
                    JSONArray engineListObj = categoryObj.getJSONArray("engine_list");
                    String name = categoryObj.getString("name");
                    String type_id = categoryObj.getString("name_id");
                    int categoryStatus = categoryObj.getInt("status");

                    ArrayList<SearchEngine> engines = new ArrayList<>();

                    // Stays 0 unless an engine with status 1 is kept, and with several the last
                    // one wins. Example: statuses 2, 1, 0, 1 keep three engines, and defaultIndex
                    // ends at 2.
                    int defaultIndex = 0;

                    if (engineListObj != null) {
                        for (int j = 0; j < engineListObj.length(); j++) {
                            JSONObject engineObj = engineListObj.getJSONObject(j);
                            String engineName = engineObj.getString("name");
                            // drop everything between the first and the last underscore of the id
                            String engineType = engineObj.getString("name_id").replaceFirst("_(.*)_", "_");
                            String engineLink = engineObj.getString("link");
                            int engineStatus = engineObj.getInt("status");
                            // The image is optional here, unlike the address list's required img
                            // field.
                            String image = null;
                            if (engineObj.has("image")) {
                                image = engineObj.getString("image");
                            }

                            // Example: an id of search_page_baidu becomes search_baidu and matches
                            // that enum entry; an unknown id gives null and the engine is dropped
                            // whatever its status.
                            SearchEngine.SearchEngineType abstractType = SearchEngine.SearchEngineType.findByName(engineType);

                            if (abstractType != null) {
                                SearchEngine cacheEngine = new SearchEngine(engineName, abstractType, engineLink, image);
                                // Only status 1 and 2 keep an engine; any other status, including
                                // 0, drops it.
                                if (engineStatus == 1) {
                                    engines.add(cacheEngine);
                                    // defaultIndex is the position of this engine in engines.
                                    defaultIndex = engines.size() - 1;
                                } else if (engineStatus == 2) {
                                    engines.add(cacheEngine);
                                }
                            }
                        }
                    }

                    // An empty engine list gives a category with no default engine.
                    SearchEngineCategory categoryDefinition = new SearchEngineCategory(name, type_id, engines, defaultIndex);

                    categoryDefinitionList.add(categoryDefinition);
                    statusList.add(categoryStatus);
                }

                //save search engine categories
                synchronized (LeSearchEngineManager.getInstance().getCategoryLock()) {
                    operator.clear();
                    for (int index = 0; index < categoryDefinitionList.size(); index++) {
                        SearchEngineCategory categoryDefinition = categoryDefinitionList.get(index);
                        // Example: three parsed categories with statuses 1, 0 and 2 add the first
                        // and third, while the second calls clearCategory on its name, which
                        // empties a category of that name already in the model.
                        int status = statusList.get(index);
                        if (operator != null) {
                            //1、2：插入/更新数据；0：删除数据
                            if (status == 1 || status == 2) {
                                operator.add(categoryDefinition);
                            } else if (status == 0) {
                                operator.clearCategory(categoryDefinition.getName());
                            }
                        }
                    }
                }
            }
        }

        version = jsonObj.getString("version");

        return true;
    }

    @Override
    protected boolean parseContent(NetworkRequest req, String data, boolean isFromCacheFile,
                                 boolean isDirectRequest) {
        try {
            JSONObject jsonObj = ResponseParser.parseResponse(data, getClass().getName());
            if (jsonObj != null) {
                return parseCategories(jsonObj);
            } else {
                return false;
            }
        } catch (JSONException e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Passes a null URL, cache directory and file name to LeHttpTask and sets no callback or
     * operator.
     */
    protected CategorySearchEngineTask() {
        super(null, null, null);
    }
}
