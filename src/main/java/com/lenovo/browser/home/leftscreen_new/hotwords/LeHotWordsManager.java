/*
 * Holds one HotWordsModel behind a double-checked singleton and forwards load requests to it. The
 * model is built only if the inherited sContext is set when the singleton is first created.
 * Otherwise both load methods do nothing for the life of the instance. A local load calls
 * loadData(true), while a network load first hands the configured hot-words URL to the model.
 */
package com.lenovo.browser.home.leftscreen_new.hotwords;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.home.leftscreen_new.hotwords.HotWordsModel;

import unnamed.AppConfig;

public class LeHotWordsManager extends LeBasicContainer{
    private static LeHotWordsManager sInstance;
    private HotWordsModel mHotWordsModel;
    private LeHotWordsManager(){
        super();
        if(sContext != null){
            mHotWordsModel = new HotWordsModel(sContext);
        }
    }

    public static LeHotWordsManager getInstance(){
        if(sInstance == null){
            synchronized(LeHotWordsManager.class){
                if(sInstance == null){
                    sInstance = new LeHotWordsManager();
                }
            }
        }
        return sInstance;
    }

    public HotWordsModel getHotWordsModel(){
        return mHotWordsModel;
    }

    public void loadHotWordLocalData(){
        if(mHotWordsModel != null){
           mHotWordsModel.loadData(true);
        }
    }

    public void loadHotWordNetData(){
        if(mHotWordsModel != null){
           String url = AppConfig.getInstance().getHotWordsUrl();
           if(url!= null){
               mHotWordsModel.updateData(url);
           }
           // This runs even when the URL is null, so the model still gets loadData(false) without
           // a fresh update.
           mHotWordsModel.loadData(false);
        }
    }
}
