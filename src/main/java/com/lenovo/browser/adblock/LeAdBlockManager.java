/*
 * Singleton entry point for ad blocking. loadDatas creates the AdBlockModel on first use and
 * starts an update or local load. injectAdBlockJs asks the model for the page's script and injects
 * it through LeJsInvoker. Until loadDatas has run, no model exists and nothing is injected.
 */
package com.lenovo.browser.adblock;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.webkit.LeWebView;

public class LeAdBlockManager extends LeBasicContainer {
    private static LeAdBlockManager sInstance;

    public static final String AD_BLOCK_KERNAL_RULE = "kernal";

    private LeAdBlockManager(){

    }

    /**
     * Lazy creation, checked again under the class lock so that concurrent first calls create only
     * one instance.
     */
    public static LeAdBlockManager getInstance() {
        if (sInstance == null) {
            synchronized (LeAdBlockManager.class) {
                if (sInstance == null) {
                    sInstance = new LeAdBlockManager();
                }
            }
        }
        return sInstance;
    }

    private AdBlockModel mAdBlockModel;

    /**
     * Returns true only when a script was found for the url's host and was injected.
     */
    public boolean injectAdBlockJs(LeWebView exploreView, String url, boolean isMainFrame) {
        if (mAdBlockModel == null || exploreView == null) {
            return false;
        }
        String content = mAdBlockModel.getAdBlockContent(url);
        if (content == null) {
            return false;
        }
        LeJsInvoker.injectJsContent(exploreView, content, false);
        return true;
    }

    public void loadDatas(boolean loadLocal) {
        if (mAdBlockModel == null) {
            mAdBlockModel = new AdBlockModel();
        }
        mAdBlockModel.updateOrLoad(loadLocal);
    }

    /**
     * Resolves to "kernal.dat" in the same data directory where AdBlockFileTask writes templates.
     */
    public String getAdBlockKernalRulePath() {
        return StoragePaths.getDataPath() + "/" + AD_BLOCK_KERNAL_RULE + ".dat";
    }
}
