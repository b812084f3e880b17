package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

/**
 * Hands the captcha answer to confirmOnClick. Cancel only closes the dialog and leaves any stored
 * answer as it is.
 */
final class RealnameSecondCaptchaCallback
    implements CaptchaListener
{

    RealnameSecondCaptchaCallback(RealnameAuthSecondActivity realnameauthsecondactivity)
    {
        activity = realnameauthsecondactivity;
    }

    @Override
    public final void onCancel()
    {
        activity.progressHelper.dismiss();
    }

    @Override
    public final void onConfirm(String s, String s1)
    {
        RealnameAuthSecondActivity.startVoiceCodeTask(activity, s, s1);
    }

    final RealnameAuthSecondActivity activity;
}
