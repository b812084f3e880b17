/*
 * Process-wide holder of the search engine models: one address category and a list of page, novel,
 * shop, image and app categories, all seeded from SearchEngineDefaults. It owns the
 * AddressSearchEngineTask and gives it an operator that edits the address model, and it also
 * defines an operator for the category list. Both tasks guard their edits with the lock objects
 * exposed here. A persisted boolean preference records whether the user picked an address engine,
 * and the address task reads it when deciding whether to report a default change.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.LePrimitiveType;

import java.util.ArrayList;

import unnamed.PrefValue;

public class LeSearchEngineManager extends LeBasicManager {
    private static final String SHARED_PREF_KEY = "user_changed_address_search_engine";

    private static LeSearchEngineManager sInstance = null;
    /**
     * Builds the manager on first use under the class lock; onRelease sets sInstance to null, so
     * the next call builds a fresh manager with the default models again.
     */
    public static LeSearchEngineManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeSearchEngineManager.class) {
                if (sInstance == null) {
                    sInstance = new LeSearchEngineManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps the task's calls onto the address model: contains removes an engine and remove sets the
     * default, so the task's status codes become add, drop and make-default.
     */
    private AddressSearchEngineTask.AddressOperator mAddressModelOperator = new AddressSearchEngineTask.AddressOperator() {
        @Override
        public void clear() {
            mAddressSearchEngineModel.clearEngines();
        }

        @Override
        public void add(SearchEngine engine) {
            mAddressSearchEngineModel.addEngine(engine);
        }

        // removes the engine and reports whether it was present
        @Override
        public boolean contains(SearchEngine engine) {
            return  mAddressSearchEngineModel.removeEngine(engine);
        }

        @Override
        public void remove(SearchEngine engine) {
            mAddressSearchEngineModel.setDefaultEngine(engine);
        }
    };

    private CategorySearchEngineTask.CategoryOperator mCategoryModelOperator = new CategorySearchEngineTask.CategoryOperator() {

        // Linear scan that returns the first category whose name equals categoryName, or null if
        // none does.
        private SearchEngineCategory findCategory(String categoryName) {
            for (SearchEngineCategory category : mCategorySearchEngineModelList) {
                if (category.getName().equals(categoryName)) {
                    return category;
                }
            }
            return null;
        }

        @Override
        public void clear() {
            mCategorySearchEngineModelList.clear();
        }

        @Override
        public void add(SearchEngineCategory category) {
            mCategorySearchEngineModelList.add(category);
        }

        @Override
        public boolean clearCategory(String categoryName) {
            SearchEngineCategory category = findCategory(categoryName);
            if (category != null) {
                category.clearEngines();
                return true;
            }
            return false;
        }
    };

    //address
    private PrefValue mUserChanged = new PrefValue(LePrimitiveType.BOOLEAN, SHARED_PREF_KEY, false);
    private SearchEngineCategory mAddressSearchEngineModel;
    private ArrayList<SearchEngineCategory> mCategorySearchEngineModelList;
    private AddressSearchEngineTask mAddressHttpTask;
    /**
     * Handed to the tasks through getAddressLock and getCategoryLock; code that reads the models
     * must take the same lock to avoid seeing a list halfway through a rebuild.
     */
    private Object mAddressLock = new Object();
    private Object mCategoryLock = new Object();

    public Object getCategoryLock() {
        return mCategoryLock;
    }

    /**
     * Defaults are set before any load, and the shown code never reassigns these fields, so the
     * model getters do not return null.
     */
    private LeSearchEngineManager() {
        mAddressSearchEngineModel = SearchEngineDefaults.createAddressModel();
        mCategorySearchEngineModelList = SearchEngineDefaults.createCategoryModels();
        mAddressHttpTask = new AddressSearchEngineTask(mAddressModelOperator);
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }

    public SearchEngineCategory getAddressSearchEngineModel() {
        return mAddressSearchEngineModel;
    }

    /**
     * Returns the live list, not a copy; the category operator clears and refills this same
     * object.
     */
    public ArrayList<SearchEngineCategory> getCategorySearchEngineModelList() {
        return mCategorySearchEngineModelList;
    }

    public Object getAddressLock() {
        return mAddressLock;
    }

    public void loadSearchEngineFromLocal() {
        mAddressHttpTask.startLoad(-10);
    }

    public void loadSearchEngineFromServer() {
        mAddressHttpTask.refresh();
    }

    public boolean getUserChanged() {
        return mUserChanged.isEnabled();
    }

    /**
     * Setting this to true means later status 1 address items no longer flag a default change to
     * settings.
     */
    public void setUserChanged(boolean changed) {
        mUserChanged.setValue(Boolean.valueOf(changed));
    }
}
