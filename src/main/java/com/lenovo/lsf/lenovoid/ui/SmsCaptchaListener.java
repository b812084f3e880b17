/*
 * Receives the captcha dialog outcome on the second phone registration step. Cancel closes
 * timerHelper, and confirm starts the voice code task with the rid and package name it is given.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class SmsCaptchaListener implements CaptchaListener {
    final RegistByPhoneActivitySecondStep activity;

    SmsCaptchaListener(final RegistByPhoneActivitySecondStep activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.timerHelper.dismiss();
    }

    @Override
    public final void onConfirm(String rid, String appPackageName) {
        RegistByPhoneActivitySecondStep.startVoiceCodeTask(activity, rid, appPackageName);
    }
}
