package com.lenovo.browser.home.contract.left;

/**
 * Asked by the site panel whether the ad above it is showing.
 */
public interface LeSitePanelViewContract$LeftView {
    boolean isAdViewVisible();
}
