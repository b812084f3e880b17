/*
 * Keeps one shared DoodleModel and the head graph view bound to it. The model is built only if
 * sContext is set when getInstance first runs; otherwise it stays null for that instance and
 * loadData and binding skip it.
 */
package com.lenovo.browser.home.leftscreen_new;

import com.lenovo.browser.LeBasicContainer;

public class DoodleManager extends LeBasicContainer {

    private static DoodleManager sInstance;
    private DoodleModel mDoodleModel;

    private LeHeadGraphView mLeHeadGraphView;

    private DoodleManager() {
        if (sContext != null) {
            mDoodleModel = new DoodleModel(sContext);
        }
    }

    public static DoodleManager getInstance() {
        if (sInstance == null) {
            synchronized (DoodleManager.class) {
                if (sInstance == null) {
                    sInstance = new DoodleManager();
                }
            }
        }

        return sInstance;
    }

    public DoodleModel getDoodleModel() {
        return mDoodleModel;
    }

    public void loadData() {
        if (mDoodleModel != null) {
            mDoodleModel.loadData();
        }
    }

    /**
     * The view is stored even when there is no model to bind it to.
     */
    public void setLeHeadGraphView(LeHeadGraphView LeHeadGraphView) {
        mLeHeadGraphView = LeHeadGraphView;
        if (mDoodleModel != null) {
            mDoodleModel.bindView(LeHeadGraphView);
        }
    }

    public LeHeadGraphView getLeHeadGraphView() {
        return mLeHeadGraphView;
    }


}
