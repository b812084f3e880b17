/*
 * Handles the captcha dialog for IdAuthSecondCaptchaTask. It saves the entered code and account on
 * the activity before calling requestVoiceCode to retry, or clears them on cancel so they are not
 * sent again.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class IdAuthSecondCaptchaCallback implements CaptchaListener {
    final IdAuthSecondCaptchaTask task;

    IdAuthSecondCaptchaCallback(IdAuthSecondCaptchaTask idAuthSecondCaptchaTask) {
        this.task = idAuthSecondCaptchaTask;
    }

    @Override
    public final void onCancel() {
        this.task.activity.savedCode = null;
        this.task.activity.savedAccount = null;
        this.task.activity.loadingHelper.dismiss();
    }

    @Override
    public final void onConfirm(String currentCode, String currentAccount) {
        this.task.activity.savedCode = currentCode;
        this.task.activity.savedAccount = currentAccount;
        this.task.activity.requestVoiceCode();
    }
}
