/*
 * Holds one lazily created shared instance that owns a shop model made from the static context of
 * its base class. loadDeapleapShopNetData requests ads and then refreshes that model, and getModel
 * hands it to readers.
 */
package com.lenovo.browser.titlebar.deepleaper.model;

import com.lenovo.browser.LeBasicContainer;

public class LeDeepleaperShopManager extends LeBasicContainer {
    private static LeDeepleaperShopManager sInstance;
    private DeepleaperShopModel model;

    public LeDeepleaperShopManager() {
        // If the context is not yet set when getInstance first runs, model stays null and every
        // later load is skipped.
        if (sContext != null) {
            model = new DeepleaperShopModel(sContext);
        }
    }

    public static LeDeepleaperShopManager getInstance() {
        if (sInstance == null) {
            synchronized (LeDeepleaperShopManager.class) {
                // Re-checked under the class lock so only one thread constructs the instance.
                if (sInstance == null) {
                    sInstance = new LeDeepleaperShopManager();
                }
            }
        }
        return sInstance;
    }

    public void loadDeapleapShopNetData() {
        if (model != null) {
            if ("http://sspapi.deepleaper.com/adsRequest" != null) {
                model.requestAds("http://sspapi.deepleaper.com/adsRequest");
            }
            model.refresh();
        }
    }

    public DeepleaperShopModel getModel(){
        return model;
    }
}
