/*
 * Bridges task results to the presenter's view: successes go to showSites when a view is set, and
 * failures are only logged.
 */
package com.lenovo.browser.home.left.hotsite.presenter;

import android.util.Log;

import com.lenovo.browser.home.left.hotsite.httptask.LeHotSiteHttpTask$RequestListener;

import java.util.ArrayList;

class LeHotSiteRequestListener implements LeHotSiteHttpTask$RequestListener {

    final LeOperationPresenter presenter;

    LeHotSiteRequestListener(LeOperationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String reason) {
        Log.d("hotsite_dev", "LeHotSiteHttpTask failed.");
    }

    @Override
    public void onSuccess(ArrayList sites) {
        // The view is read at callback time, so a view set after the presenter was built still
        // receives results.
        if (presenter.view != null) {
            presenter.view.showSites(sites);
        }
    }
}
