/*
 * Owns the navigation-sites and ad models for the sites panel, plus the panel view they feed. Both
 * models are created only if sContext is set at the first getInstance call. loadData and
 * loadNetData call them without a null check, so that context must be in place before either is
 * used. loadNetData gives each model its configured URL when one exists, then calls
 * loadData(false) on both, navigation sites first.
 */
package com.lenovo.browser.home.leftscreen_new.sitespanel;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.leftscreen_new.sitespanel.AdModel;
import com.lenovo.browser.home.leftscreen_new.sitespanel.NavSitesModel;
import com.lenovo.browser.home.leftscreen_new.sitespanel.SitesPanelAttachTask;
import com.lenovo.browser.home.leftscreen_new.sitespanel.SitesPanelView;

import unnamed.AppConfig;

public class LeSitesPanelManager extends LeBasicContainer {
    private static LeSitesPanelManager sInstance;
    private SitesPanelView mLeLeftScreenSitesPanelView;

    /**
     * These are package-private, unlike the view field, so other classes in this package can reach
     * the models directly.
     */
    AdModel mAdModel;
    NavSitesModel mNavSitesModel;

    private LeSitesPanelManager() {
        super();
        if (sContext != null) {
            mAdModel = new AdModel(sContext, this);
            mNavSitesModel = new NavSitesModel(sContext, this);
        }
    }

    public static LeSitesPanelManager getInstance() {
        if (sInstance == null) {
            synchronized (LeSitesPanelManager.class) {
                if (sInstance == null) {
                    sInstance = new LeSitesPanelManager();
                }
            }
        }
        return sInstance;
    }

    public AdModel getAdModel() {
        return mAdModel;
    }

    public SitesPanelView getLeLeftScreenSitesPanelView() {
        return mLeLeftScreenSitesPanelView;
    }

    public NavSitesModel getNavSitesModel() {
        return mNavSitesModel;
    }

    public void loadData() {
        mNavSitesModel.loadData(true);
        mAdModel.loadData(true);
    }

    public void loadNetData() {
        String url = AppConfig.getInstance().getNavSitesUrl();
        if (url != null) {
            mNavSitesModel.updateData(url);
        }
        // The same local is reused for the ad URL, and each update is skipped on its own when its
        // URL is null.
        url = AppConfig.getInstance().getAdUrl();
        if (url != null) {
            mAdModel.updateData(url);
        }
        mNavSitesModel.loadData(false);
        mAdModel.loadData(false);
    }

    public void setLeLeftScreenSitesPanelView(SitesPanelView leLeftScreenSitesPanelView) {
        mLeLeftScreenSitesPanelView = leLeftScreenSitesPanelView;
        // Attachment is posted to the UI thread's queue with zero delay rather than run inline.
        // The task receives the view value captured at call time, even when that value is null.
        LeControlCenter.getInstance().postToUiThread(new SitesPanelAttachTask(this, mLeLeftScreenSitesPanelView), 0L);
    }
}
