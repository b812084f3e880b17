/*
 * Reacts to the image-captcha dialog that PhoneCodeSendTask opens. Cancelling clears the
 * activity's captcha pair and closes the dialog. Confirming stores the pair on the activity and
 * starts a new code send with it.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class PhoneCodeSendCallback implements CaptchaListener {
    PhoneCodeSendCallback(PhoneCodeSendTask phoneCodeSendTask) {
        task = phoneCodeSendTask;
    }

    @Override
    public final void onCancel() {
        task.activity.captchaCode = null;
        task.activity.captchaSession = null;
        task.activity.smsSender.dismiss();
    }

    @Override
    public final void onConfirm(String captchaId, String inputCode) {
        task.activity.captchaCode = captchaId;
        task.activity.captchaSession = inputCode;
        PsLoginPhoneCodeActivity.startCodeSendTask(task.activity, captchaId, inputCode);
    }

    final PhoneCodeSendTask task;
}
