/*
 * Owns the more-sites UnitListModel and an optional MoreSitesView reference, and forwards local
 * and network load requests to the model. The model gets the configured more-sites URL either in
 * the constructor, when sContext is already set, or lazily in ensureUnitListModel on the first
 * load call after a context exists. A network load pushes the current URL into the model before
 * asking it to load from the network side.
 */
package com.lenovo.browser.home.leftscreen_new.moresites;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.home.leftscreen_new.moresites.MoreSitesView;
import com.lenovo.browser.home.leftscreen_new.moresites.UnitListModel;

import unnamed.AppConfig;

public class LeMoreSitesManager extends LeBasicContainer{
    private static LeMoreSitesManager sInstance;
    private UnitListModel mUnitListModel;
    
    private MoreSitesView mLeMoreSitesView;

    /**
     * If sContext is null here, mUnitListModel stays null. loadData and loadNetData build it
     * once a context exists, and do nothing until then.
     */
    private LeMoreSitesManager(){
        super();
        if(sContext != null){
        	String url = AppConfig.getInstance().getMoreSitesUrl();
			mUnitListModel = new UnitListModel(
					sContext, this, url);
        }
    }

    public static LeMoreSitesManager getInstance(){
        if(sInstance == null){
            synchronized(LeMoreSitesManager.class){
                if(sInstance == null){
                    sInstance = new LeMoreSitesManager();
                }
            }
        }
        return sInstance;
    }

    public MoreSitesView getLeMoreSitesView() {
		return mLeMoreSitesView;
	}

	public void setLeMoreSitesView(MoreSitesView mLeMoreSitesView) {
		this.mLeMoreSitesView = mLeMoreSitesView;
		if(this.mLeMoreSitesView != null){
		}
	}
	public UnitListModel getUnitListModel(){
		return mUnitListModel;
	}

	/**
	 * Returns true only when a model exists after the attempt. While sContext is still null it
	 * returns false, and both load methods return early.
	 */
	private boolean ensureUnitListModel(){
		if(mUnitListModel == null && sContext != null){
			String url = AppConfig.getInstance().getMoreSitesUrl();
			mUnitListModel = new UnitListModel(sContext, this, url);
		}
		return mUnitListModel != null;
	}

	public void loadData(){
		if(!ensureUnitListModel()){
			return;
		}
		mUnitListModel.loadData(true);
    }
    
    public void loadNetData(){
    		if(!ensureUnitListModel()){
    			return;
    		}
    		// The URL is read again at call time rather than reused from construction, so the
    		// model gets whatever AppConfig returns now.
    		String url = AppConfig.getInstance().getMoreSitesUrl();
    	    if (url != null) {
    	    	mUnitListModel.updateData(url);
    	    }
    	    mUnitListModel.loadData(false);
    } 
}
