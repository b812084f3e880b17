/*
 * Sits between the ad view and LeAdHttpTask. loadAd starts a request whose result reaches the
 * attached view through LeAdRequestListener. The click and close handlers update the model's
 * display preference, then show the model again.
 */
package com.lenovo.browser.home.left.ad.presenter;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.left.ad.contract.LeOperationContract$AdView;
import com.lenovo.browser.home.left.ad.contract.LeOperationContract$Presenter;
import com.lenovo.browser.home.left.ad.httptask.LeAdHttpTask;
import com.lenovo.browser.home.left.ad.model.LeAdModel;

public class LeOperationPresenter implements LeOperationContract$Presenter {
    LeOperationContract$AdView view;

    @Override
    public void loadAd() {
        LeAdHttpTask task = new LeAdHttpTask(new LeAdRequestListener(this));
        // load() is called on the task before requestAd() sends the versioned request.
        task.load();
        task.requestAd();
    }

    @Override
    public void attachView(LeOperationContract$AdView view) {
        this.view = view;
    }

    @Override
    public void onAdClick(LeAdModel adModel) {
        if (null != adModel) {
            if (null != adModel.getLink()) {
                LeControlCenter.getInstance().goUrl(adModel.getLink());
            }
            adModel.allowDisplay();
            if (view != null) {
                view.showAd(adModel);
            }
        }
    }

    @Override
    public void onAdClose(LeAdModel adModel) {
        if (null != adModel) {
            // blockDisplay clears the preference, so the following showAd ends in
            // onAdViewDisappeared.
            adModel.blockDisplay();
            if (view != null) {
                view.showAd(adModel);
            }
        }
    }
}
