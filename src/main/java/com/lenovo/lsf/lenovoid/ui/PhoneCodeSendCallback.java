package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

/**
 * Connects the image captcha dialog to a new SMS code request made with the captcha answer.
 */
final class PhoneCodeSendCallback implements CaptchaListener {
    PhoneCodeSendCallback(PhoneCodeSendTask phonecodesendtask) {
        task = phonecodesendtask;
    }

    @Override
    public final void onCancel() {
        // Cancelling clears any earlier answer so the next request is not sent with a stale
        // captcha.
        task.activity.captchaCode = null;
        task.activity.captchaSession = null;
        task.activity.smsSender.dismiss();
    }

    @Override
    public final void onConfirm(String s, String s1) {
        task.activity.captchaCode = s;
        task.activity.captchaSession = s1;
        PsLoginPhoneCodeActivity.startCodeSendTask(task.activity, s, s1);
    }

    final PhoneCodeSendTask task;
}
