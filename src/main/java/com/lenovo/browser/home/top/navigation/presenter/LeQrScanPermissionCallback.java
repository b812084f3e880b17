package com.lenovo.browser.home.top.navigation.presenter;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.center.LeControlCenter;

/**
 * Runs only when the camera permission is granted; no scan is started on a denial.
 */
class LeQrScanPermissionCallback extends LePermissionManager.PermissionCallback {

    final LeOperationPresenter presenter;

    LeQrScanPermissionCallback(LeOperationPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void doOnGrantedPermission() {
        // The scanner starts from the main activity, so its result reaches the listener below.
        LeControlCenter.getInstance().scanForResult(false, LeMainActivity.currentActivity, new LeQrScanResultCallback(this));
    }
}
