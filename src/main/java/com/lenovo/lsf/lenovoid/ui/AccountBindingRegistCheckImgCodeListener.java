/*
 * Captcha callbacks that AccountBindingRegistCheckImgCodeTask attaches after a 160 result. Cancel
 * clears extraInfo and regionCode on the activity and closes the dialog. Confirm stores the
 * entered values in those fields, where the check task reads them for its request, and calls
 * requestVerifyCode.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class AccountBindingRegistCheckImgCodeListener implements CaptchaListener {
    final AccountBindingRegistCheckImgCodeTask  task;

    AccountBindingRegistCheckImgCodeListener(AccountBindingRegistCheckImgCodeTask accountBindingRegistCheckImgCodeTask) {
        task = accountBindingRegistCheckImgCodeTask;
    }

    @Override
    public final void onCancel() {
         task.activity.extraInfo = null;
         task.activity.regionCode = null;
         task.activity.voiceCodeManager.dismiss();
    }

    @Override
    public final void onConfirm(String extraInfo, String regionCode) {
        task.activity.extraInfo = extraInfo;
        task.activity.regionCode = regionCode;
        task.activity.requestVerifyCode();
    }

}
