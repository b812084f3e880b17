/*
 * Forwards a tap on the ad image to the presenter's onAdClick with the view's current model, when
 * a presenter exists.
 */
package com.lenovo.browser.home.left.ad.view;

import android.view.View;

class LeAdImageClickListener implements View.OnClickListener {
    final LeAdView adView;

    LeAdImageClickListener(LeAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        if(this.adView.presenter != null) {
            this.adView.presenter.onAdClick(this.adView.adModel);
        }

    }
}
