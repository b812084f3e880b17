/*
 * Carries the model captured at post time and calls LeAdView.showAd with it when run, so showAd is
 * entered again from the posted task.
 */
package com.lenovo.browser.home.left.ad.view;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.home.left.ad.model.LeAdModel;

class LeAdShowRunnable extends SafeRunnable {
    final LeAdView adView;
    final LeAdModel adModel;

    LeAdShowRunnable(LeAdView adView, LeAdModel adModel) {
        this.adView = adView;
        this.adModel = adModel;
    }

    @Override
    public void runSafely() {
        this.adView.showAd(this.adModel);
    }
}
