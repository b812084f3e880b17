/*
 * Declares the presenter side of the ad contract: load, attach a view, and handle click and close.
 */
package com.lenovo.browser.home.left.ad.contract;

import com.lenovo.browser.home.left.ad.model.LeAdModel;

public interface LeOperationContract$Presenter {
    void loadAd();

    void attachView(LeOperationContract$AdView view);

    void onAdClick(LeAdModel model);

    void onAdClose(LeAdModel model);
}
