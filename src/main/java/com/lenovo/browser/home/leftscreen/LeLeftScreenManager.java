/*
 * Holds shared left-screen state: a lazily built hot-words model and the root view, and triggers
 * sites-panel and more-sites loading through their own singletons. Callers run loadDatas to create
 * and fill the model, loadViews to build the root view, then loadViewsWithData to hand the
 * hot-words, nav-sites and ad models to the inner view. queryMatchNaviByUrl searches the site tree
 * held by that inner view. recycle drops the shared instance, so the next getInstance starts with
 * no model or view.
 */
package com.lenovo.browser.home.leftscreen;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils;
import com.lenovo.browser.home.leftscreen_new.hotwords.HotWordsModel;
import com.lenovo.browser.home.leftscreen_new.moresites.LeMoreSitesManager;
import com.lenovo.browser.home.leftscreen_new.moresites.NavUnitModel;
import com.lenovo.browser.home.leftscreen_new.moresites.SiteCategoryModel;
import com.lenovo.browser.home.leftscreen_new.moresites.SiteMatch;
import com.lenovo.browser.home.leftscreen_new.moresites.SiteModel;
import com.lenovo.browser.home.leftscreen_new.sitespanel.LeSitesPanelManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

public class LeLeftScreenManager extends LeBasicContainer {

    private static LeLeftScreenManager sInstance;
    private LeftScreenRootView mLeftScreenRootView;

    private HotWordsModel mHotWordsModel;

    private LeLeftScreenManager() {
    }

    /**
     * Checks again inside the class lock so a thread that waited on the lock reuses the instance
     * built by the thread ahead of it.
     */
    public static LeLeftScreenManager getInstance() {
        if (sInstance == null) {
            synchronized (LeLeftScreenManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLeftScreenManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only drops the hot-words model; the root view reference stays on the discarded instance.
     */
    private void release() {
        mHotWordsModel = null;
    }

    public HotWordsModel getHotWordModel() {
        if (mHotWordsModel != null) {
            return mHotWordsModel;
        }
        return null;
    }

    public LeftScreenListener getLeftScreenListener() {
        return mLeftScreenRootView == null ? null : mLeftScreenRootView.getListener();
    }

    public LeftScreenRootView getLeftScreenRootView() {
        return mLeftScreenRootView;
    }

    public LeftScreenView getLeftScreenView() {
        return mLeftScreenRootView != null ? mLeftScreenRootView.getLeftScreenView() : null;
    }

    /**
     * True reads hot words through loadData(true); false goes through loadNetData instead. Either
     * way the sites panel then loads local and network data, and more-sites data loads last.
     */
    public void loadDatas(boolean loadLocal) {
        Logger.log("LeLeftScreenManager loadDatas loadLocal: " + loadLocal);
        // Built once and reused, so local and network loads share one model.
        if (mHotWordsModel == null) {
            mHotWordsModel = new HotWordsModel(sContext);
        }

        if (loadLocal) {
            mHotWordsModel.loadData(loadLocal);
        } else {
            loadNetData();
        }
        LeSitesPanelManager.getInstance().loadData();
        LeSitesPanelManager.getInstance().loadNetData();
        LeMoreSitesManager.getInstance().loadData();
    }

    public void loadNetData() {
        Logger.log("kpl LeLeftScreenManager loadNetData");
        // Does nothing if loadDatas has not yet created the model.
        if (mHotWordsModel != null) {
            String url = AppConfig.getInstance().getHotWordsUrl();
            // With no configured URL the fetch is skipped, but loadData(false) still runs.
            if (url != null) {
                mHotWordsModel.loadFromUrl(url);
            }
            if (AppConfig.getInstance().getHotWordsExtra() != null) {
            }
            mHotWordsModel.loadData(false);
        }
    }

    public void loadViews() {
        // Each call replaces the root view, so loadViewsWithData must run again to give the new
        // inner view its models.
        mLeftScreenRootView = new LeftScreenRootView(sContext);
    }

    public void loadViewsWithData() {
        if (mLeftScreenRootView != null) {
            LeftScreenView leftScreenView = mLeftScreenRootView.getLeftScreenView();

            if (leftScreenView != null) {
                // mHotWordsModel is passed as is, so it is null if loadDatas has not run.
                leftScreenView.setModels(mHotWordsModel,
                        LeSitesPanelManager.getInstance().getNavSitesModel(),
                        LeSitesPanelManager.getInstance().getAdModel());
            }
        }
    }

    /**
     * Walks unit models, then their categories, then their sites, in list order, matching the
     * query against each site's URL when isSearchByUrl is true and its name otherwise. Null or
     * empty units and categories are skipped. Returns null without an inner view, and an empty
     * list when nothing matches.
     */
    public List queryMatchNaviByUrl(String url, int size, boolean isSearchByUrl) {
        List<SiteMatch> result = null;
        if (mLeftScreenRootView != null && mLeftScreenRootView.getLeftScreenView() != null) {
            result = new ArrayList<>();
            LeftScreenView view = mLeftScreenRootView.getLeftScreenView();

            List unitModels = view.getNavUnitModelList();

            if (unitModels != null && unitModels.size() > 0) {
                for (int i = 0; i < view.getNavUnitModelList().size(); i++) {
                    NavUnitModel unitModel = (NavUnitModel) unitModels.get(i);
                    if (unitModel == null || unitModel.getCategories() == null || unitModel.getCategories().size() <= 0 ) {
                        continue;
                    }
                    for (int j = 0; j < unitModel.getCategories().size(); j++) {
                        SiteCategoryModel siteCategory = (SiteCategoryModel) unitModel.getCategories().get(j);
                        if (siteCategory == null || siteCategory.getSites() == null ||siteCategory.getSites().size() <= 0) {
                            continue;
                        }
                        for (int k = 0; k < siteCategory.getSites().size(); k++) {
                            SiteModel site = (SiteModel) siteCategory.getSites().get(k);
                            if (StringUtils.indexOf(isSearchByUrl ? site.getUrl() : site.getName(), url) > -1) {
                                SiteMatch siteMatch = new SiteMatch();
                                siteMatch.setUrl(site.getUrl());
                                siteMatch.setName(site.getName());
                                result.add(siteMatch);
                                // The check follows the add, so with size 2 and three matching
                                // sites the first two come back, and a size of 0 or less still
                                // returns the first match.
                                if (result.size() >= size) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Clears the shared field rather than this object, under the same lock getInstance uses.
     */
    public void recycle() {
        synchronized (LeLeftScreenManager.class) {
            if (sInstance != null) {
                sInstance.release();
                sInstance = null;
            }
        }
    }
}
