/*
 * Declares the callback through which a presenter hands a LeAdModel to the view.
 */
package com.lenovo.browser.home.left.ad.contract;

import com.lenovo.browser.home.left.ad.model.LeAdModel;

public interface LeOperationContract$AdView {
    void showAd(LeAdModel adModel);
}
