/*
 * Forwards a tap on the close area to the presenter's onAdClose with the view's current model,
 * when a presenter exists.
 */
package com.lenovo.browser.home.left.ad.view;

import android.view.View;

class LeAdCloseClickListener implements View.OnClickListener {
    final LeAdView adView;

    LeAdCloseClickListener(LeAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        if(this.adView.presenter != null) {
            this.adView.presenter.onAdClose(this.adView.adModel);
        }

    }
}
