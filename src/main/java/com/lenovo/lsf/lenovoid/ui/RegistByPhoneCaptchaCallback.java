/*
 * Takes the result of the captcha prompt started by a SendCaptchaTask and writes it into that
 * task's activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class RegistByPhoneCaptchaCallback implements CaptchaListener {
    final SendCaptchaTask task;
    RegistByPhoneCaptchaCallback(final SendCaptchaTask t) {
        task = t;
    }

    @Override
    public final void onCancel() {
        // On cancel, the stored rid and package name are cleared and the timer helper is
        // dismissed, so no stale captcha values are left behind.
        task.activity.rid = null;
        task.activity.appPackageName = null;
        task.activity.timerHelper.dismiss();
    }

    @Override
    public final void onConfirm(String rid, String appPackageName) {
        task.activity.rid = rid;
        task.activity.appPackageName = appPackageName;
        task.activity.requestSmsCode();
    }
}
