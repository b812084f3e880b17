/*
 * Captcha callbacks for the binding screen. Cancelling closes the voiceCodeManager dialog, and
 * confirming passes the two entered values straight to the activity's startVoiceCodeTask without
 * storing them.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class AccountBindingRegistCaptchaListener implements CaptchaListener {
    final AccountBindingRegistActivity activity;

     AccountBindingRegistCaptchaListener (AccountBindingRegistActivity accountBindingRegistActivity) {
        activity = accountBindingRegistActivity;
    }

    @Override
    public final void onCancel() {
        activity.voiceCodeManager.dismiss();
    }

    @Override
    public final void onConfirm(String extraInfo, String regionCode) {
        AccountBindingRegistActivity.startVoiceCodeTask(activity, extraInfo, regionCode);
    }

}
