/*
 * Listens to the captcha dialog on RealnameAuthSecondActivity. Cancelling only closes the dialog.
 * Confirming passes the captcha id and input straight to startVoiceCodeTask without storing them
 * on the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class RealnameSecondCaptchaCallback
    implements CaptchaListener
{

    RealnameSecondCaptchaCallback(RealnameAuthSecondActivity realnameAuthSecondActivity)
    {
        activity = realnameAuthSecondActivity;
    }

    @Override
    public final void onCancel()
    {
        activity.progressHelper.dismiss();
    }

    @Override
    public final void onConfirm(String captchaId, String inputCode)
    {
        RealnameAuthSecondActivity.startVoiceCodeTask(activity, captchaId, inputCode);
    }

    final RealnameAuthSecondActivity activity;
}
