/*
 * Links the captcha dialog on the confirm screen to its activity: cancelling closes the activity's
 * progress dialog, and confirming passes the entered security code and point value to the static
 * helper that starts the voice code task.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

/**
 * Captcha listener of the confirm activity.
 */
final class ConfirmDialogCallback implements CaptchaListener {

    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    ConfirmDialogCallback(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        this.activity.progressDialog.dismiss();
    }

    @Override
    public final void onConfirm(String secrityCode, String point) {
        SetSafemailOrBindPhoneNumConfirmActivity.startVoiceCodeTask(activity, secrityCode, point);

    }

}
