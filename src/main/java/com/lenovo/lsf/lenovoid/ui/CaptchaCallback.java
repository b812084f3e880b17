/*
 * Links the captcha dialog back to the area-code activity: cancelling dismisses the activity's
 * loading helper, and confirming passes the two strings the dialog supplies to
 * startCaptchaRequest.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class CaptchaCallback implements CaptchaListener {
    final CaptchaRequestTask task;

    CaptchaCallback(CaptchaRequestTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void onCancel() {
        this.task.activity.loadingHelper.dismiss();
    }

    @Override
    public final void onConfirm(String first, String second) {
        IncludeAreaCodeActivity.startCaptchaRequest(this.task.activity, first, second);
    }
}
