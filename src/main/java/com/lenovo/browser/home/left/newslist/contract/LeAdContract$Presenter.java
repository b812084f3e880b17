/*
 * Declares the two ad operations a presenter provides: loading ads for given services and
 * reporting ad exposure by id.
 */
package com.lenovo.browser.home.left.newslist.contract;

public interface LeAdContract$Presenter {

    void loadAds(String[] serviceList);

    void reportAdExposure(String[] idList);
}
