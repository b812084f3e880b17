/*
 * Listens to the captcha dialog opened by FindPasswordCaptchaTask. Cancel closes the helper
 * dialog, and confirm passes the two entered values back to the activity's startSendCode to
 * request the code again.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class FindPasswordCaptchaCallback implements CaptchaListener {
    final FindPasswordCaptchaTask task;

    FindPasswordCaptchaCallback(FindPasswordCaptchaTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel() {
        this.task.activity.helper.dismiss();
    }

    @Override
    public final void onConfirm(String entry, String value) {
        this.task.activity.startSendCode(entry, value);
    }
}
