package com.lenovo.browser.home.contract.left;

/**
 * Told by the ad view when the ad goes away.
 */
public interface LeAdViewContract$LeftView {
    void onAdViewDisappeared();
}
