/*
 * Runs once after the first global layout: marks the view as laid out, performs any image load
 * that showAd deferred, then unregisters itself.
 */
package com.lenovo.browser.home.left.ad.view;

import android.view.ViewTreeObserver;

class LeAdFirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LeAdView adView;

    LeAdFirstLayoutListener(LeAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onGlobalLayout() {
        this.adView.laidOut = true;
        if(this.adView.pendingLoad) {
            this.adView.pendingLoad = false;
            this.adView.loadImage();
        }

        // adView.layoutListener is this same instance.
        this.adView.getViewTreeObserver().removeGlobalOnLayoutListener(this.adView.layoutListener);
    }
}
