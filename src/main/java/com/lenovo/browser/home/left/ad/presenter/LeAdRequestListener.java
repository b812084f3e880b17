/*
 * Passes LeAdHttpTask results on to the presenter's attached view: a success goes to showAd, and a
 * failure is only logged.
 */
package com.lenovo.browser.home.left.ad.presenter;

import android.util.Log;

import com.lenovo.browser.home.left.ad.httptask.LeAdHttpTask$RequestListener;
import com.lenovo.browser.home.left.ad.model.LeAdModel;

class LeAdRequestListener implements LeAdHttpTask$RequestListener {
    final LeOperationPresenter presenter;

    LeAdRequestListener(LeOperationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure() {
        Log.d("ad_debug", "LeAdHttpTask onFailure");
    }

    @Override
    public void onSuccess(LeAdModel result) {
        // If no view is attached yet, the result is dropped.
        if(this.presenter.view != null) {
            this.presenter.view.showAd(result);
        }

    }
}
