/*
 * Logs the QR-code tap under the leftscreen_titlebar category when run; LeOperationPresenter posts
 * it to the UI thread before requesting camera permission.
 */
package com.lenovo.browser.home.top.navigation.presenter;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.statistics.LeStatisticsManager;

class LeQrCodeTapTracker extends SafeRunnable {

    final LeOperationPresenter presenter;

    LeQrCodeTapTracker(LeOperationPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void runSafely() {
        LeStatisticsManager.trackEvent("leftscreen_titlebar", "leftscreen_qrcode", null, 0);
    }
}
