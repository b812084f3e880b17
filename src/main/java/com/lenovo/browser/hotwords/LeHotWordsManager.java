/*
 * Lazily created singleton that owns the single HotWordsModel and starts its local or network
 * loads. If the shared sContext is null at first access, the model stays null. In that case
 * getHotWordsModel returns null and both load methods do nothing.
 */
package com.lenovo.browser.hotwords;

import com.lenovo.browser.LeBasicContainer;

import unnamed.UrlConfig;

public class LeHotWordsManager extends LeBasicContainer {

    private static LeHotWordsManager sInstance;
    private HotWordsModel mHotWordsModel;

    private LeHotWordsManager() {
        if(sContext != null) {
            mHotWordsModel = new HotWordsModel(sContext);
        }
    }

    public static LeHotWordsManager getInstance() {
        if(sInstance == null) {
            synchronized(LeHotWordsManager.class) {
                if(sInstance == null) {
                    sInstance = new LeHotWordsManager();
                }
            }
        }
        return sInstance;
    }

    public HotWordsModel getHotWordsModel() {
        return mHotWordsModel;
    }

    public void loadHotWordLocalData() {
        if(mHotWordsModel != null) {
            mHotWordsModel.loadData(true);
        }
    }

    public void loadHotWordNetData() {
        if(mHotWordsModel != null) {
            // A null URL keeps the model's current one. The network load still runs, and it
            // fetches only if the hot words version changed.
            String url = UrlConfig.getInstance().navHotwordUrl();
            if(url != null) {
                mHotWordsModel.loadNetData(url);
            }
            mHotWordsModel.loadData(false);
        }
    }
}
