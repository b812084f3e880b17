/*
 * Handles the captcha dialog raised while requesting a verification code. Confirming stores both
 * values on the task's activity and starts the load task again, so the next request carries them.
 * Cancelling clears them and closes the dialog helper.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

/**
 * Captcha listener used when requesting a verification code.
 */
final class SetSafemailCaptchaCallback implements CaptchaListener {

    final SetSafemailLoadTask task;

    SetSafemailCaptchaCallback(SetSafemailLoadTask setSafemailLoadTask) {
        task = setSafemailLoadTask;
    }

    @Override
    public final void onCancel() {
        task.activity.oldAccount = null;
        task.activity.tempAccount = null;
        task.activity.dialogHelper.dismiss();

    }

    @Override
    public final void onConfirm(String oldAccount, String tempAccount) {
        task.activity.oldAccount = oldAccount;
        task.activity.tempAccount = tempAccount;
        SetSafemailOrBindPhoneNumActivity.startLoadTask(task.activity);
    }

}
