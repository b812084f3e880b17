/*
 * Handles the captcha dialog opened by RealnameSecondCheckImageCodeTask. Cancelling clears the
 * activity's captcha pair and closes the dialog. Confirming stores the id and input on
 * RealnameAuthSecondActivity and calls startResendTask for another attempt.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class RealnameSecondImageCodeCallback implements CaptchaListener {
    RealnameSecondImageCodeCallback(RealnameSecondCheckImageCodeTask realnameSecondCheckImageCodeTask) {
        task = realnameSecondCheckImageCodeTask;
    }

    @Override
    public final void onCancel() {
        task.activity.captchaCode = null;
        task.activity.captchaSession = null;
        task.activity.progressHelper.dismiss();
    }

    @Override
    public final void onConfirm(String captchaId, String inputCode) {
        task.activity.captchaCode = captchaId;
        task.activity.captchaSession = inputCode;
        task.activity.startResendTask();
    }

    final RealnameSecondCheckImageCodeTask task;
}
