/*
 * Passes the scanner's request code and result intent straight to LeControlCenter.onScanResult;
 * LeQrScanPermissionCallback creates one when it starts a scan after permission is granted.
 */
package com.lenovo.browser.home.top.navigation.presenter;

import android.content.Intent;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.center.LeControlCenter;

class LeQrScanResultCallback implements LeBasicActivity.ResultCallback {

    final LeQrScanPermissionCallback processor;

    LeQrScanResultCallback(LeQrScanPermissionCallback processor) {
        this.processor = processor;
    }

    @Override
    public void onResult(int requestCode, Intent data) {
        LeControlCenter.getInstance().onScanResult(requestCode, data);
    }
}
