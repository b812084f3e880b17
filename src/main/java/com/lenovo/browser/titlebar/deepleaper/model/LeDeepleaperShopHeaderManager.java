/*
 * Keeps one lazily created shared instance that owns a header model built from the static context
 * inherited from its base class. Callers use getInstance, call loadDeapleapShopHeaderNetData to
 * request ads and then refresh, and read results through getModel.
 */
package com.lenovo.browser.titlebar.deepleaper.model;

import com.lenovo.browser.LeBasicContainer;

public class LeDeepleaperShopHeaderManager extends LeBasicContainer {
    private static LeDeepleaperShopHeaderManager sInstance;
    private DeepleaperShopHeaderModel model;

    public LeDeepleaperShopHeaderManager() {
        // When the shared context is still null at first construction, model stays null for the
        // life of the singleton and both loading and getModel give nothing.
        if (sContext != null) {
            model = new DeepleaperShopHeaderModel(sContext);
        }
    }

    public static LeDeepleaperShopHeaderManager getInstance() {
        if (sInstance == null) {
            synchronized (LeDeepleaperShopHeaderManager.class) {
                // This second check inside the lock stops two racing first callers from each
                // building an instance.
                if (sInstance == null) {
                    sInstance = new LeDeepleaperShopHeaderManager();
                }
            }
        }
        return sInstance;
    }

    public void loadDeapleapShopHeaderNetData() {
        if (model != null) {
            if ("http://sspapi.deepleaper.com/adsRequest" != null) {
                model.requestAds("http://sspapi.deepleaper.com/adsRequest");
            }
            model.refresh();
        }
    }

    public DeepleaperShopHeaderModel getModel(){
        return model;
    }
}
