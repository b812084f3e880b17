/*
 * Process-wide holder for one StoreModel, created lazily by getInstance from LeBasicContainer's
 * sContext. Both load methods forward to the model's loadData.
 */
package com.lenovo.browser.titlebar.strore.model;

import com.lenovo.browser.LeBasicContainer;

public class LeGameOrAppManager extends LeBasicContainer{

    private static LeGameOrAppManager sInstance;

    public static LeGameOrAppManager getInstance() {
        if (sInstance == null) {
            synchronized (LeGameOrAppManager.class) {
                if (sInstance == null) {
                    sInstance = new LeGameOrAppManager();
                }
            }
        }
        return sInstance;
    }

    private StoreModel model;

    public LeGameOrAppManager(){
        // If sContext is still null, no model is built, and every load call below then does
        // nothing.
        if (sContext != null) {
            model = new StoreModel(sContext);
        }
    }

    public StoreModel getStoreModel(){
        return model;
    }

    public void loadHotWordLocalData(){
        if (model != null){
            // The empty type matches neither "app" nor "game" in loadData, so the model keeps its
            // previous path.
            model.loadData(true, "");
        }
    }

    public void loadHotWordNetData(String word){
        if(model != null){
            model.loadData(false, word);
        }
    }
}
