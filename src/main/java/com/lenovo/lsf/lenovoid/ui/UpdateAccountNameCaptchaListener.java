/*
 * Captcha callbacks that UpdateAccountNameStepThirdTask attaches after a 160 result. Cancel clears
 * pendingAccountName and pendingVerifyCode and closes smsHelper. Confirm stores the two entered
 * values in those fields, which the step-three task sends with its code request, and calls
 * startResendTask.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class UpdateAccountNameCaptchaListener implements CaptchaListener {
    final UpdateAccountNameStepThirdTask task;

    UpdateAccountNameCaptchaListener (UpdateAccountNameStepThirdTask updateAccountNameStepThirdTask) {
        task = updateAccountNameStepThirdTask;
    }

    @Override
    public final void onCancel() {
        task.activity.pendingAccountName = null;
        task.activity.pendingVerifyCode = null;
        task.activity.smsHelper.dismiss();
    }

    @Override
    public final void onConfirm(String pendingAccountName, String pendingVerifyCode)
    {
        task.activity.pendingAccountName = pendingAccountName;
        task.activity.pendingVerifyCode = pendingVerifyCode;
        task.activity.startResendTask();
    }

}
