/*
 * Receives the captcha dialog result for IdAuthCaptchaTask. It stores the entered values on the
 * activity for the next request, or clears them on cancel.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class IdAuthCaptchaCallback implements CaptchaListener {
    final IdAuthCaptchaTask task;

    IdAuthCaptchaCallback(IdAuthCaptchaTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel() {
        // Nulled so a later request does not send stale values.
        this.task.activity.pendingAccount = null;
        this.task.activity.pendingSubUname = null;
        this.task.activity.utilityHelper.dismiss();
    }

    @Override
    public final void onConfirm(String entry, String value) {
        this.task.activity.pendingAccount = entry;
        this.task.activity.pendingSubUname = value;
        // Retries with the account the earlier task was started with, read from the task.
        this.task.activity.startSafeVerify(this.task.account);
    }
}
