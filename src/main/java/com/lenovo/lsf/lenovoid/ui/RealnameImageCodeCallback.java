/*
 * Handles the captcha dialog opened by RealnameCheckImageCodeTask. Cancelling clears the
 * activity's captcha pair and closes the dialog. Confirming stores the id and input on
 * RealnameAuthActivity and calls requestSmsCode for another attempt.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class RealnameImageCodeCallback implements CaptchaListener {
    RealnameImageCodeCallback(RealnameCheckImageCodeTask realnameCheckImageCodeTask) {
        task = realnameCheckImageCodeTask;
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
        task.activity.requestSmsCode();
    }

    final RealnameCheckImageCodeTask task;
}
