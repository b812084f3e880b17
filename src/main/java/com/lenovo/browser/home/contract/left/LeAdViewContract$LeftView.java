package com.lenovo.browser.home.contract.left;

/**
 * Told by the ad view when the ad is shown and when it goes away.
 */
public interface LeAdViewContract$LeftView {
    void onAdViewDisplayed();

    void onAdViewDisappeared();
}
