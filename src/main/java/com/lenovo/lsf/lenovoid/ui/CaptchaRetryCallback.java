package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

/**
 * Captcha dialog callback for CaptchaRetryTask.
 */
final class CaptchaRetryCallback implements CaptchaListener
{

	CaptchaRetryCallback(CaptchaRetryTask captchaRetryTask)
    {
        owner = captchaRetryTask;
    }

	@Override
	public final void onCancel()
	{
        // On cancel, the stored answer fields are cleared so that later requests go without a
        // captcha.
        owner.activity2.accountInput = null;
        owner.activity2.pendingAccountName = null;
        owner.activity2.queryHelper.dismiss();
    }

	@Override
	public final void onConfirm(String message, String code)
	{
        // The answer is stored in accountInput and pendingAccountName, which BaseCaptchaTask
        // sends.
        owner.activity2.accountInput = message;
        owner.activity2.pendingAccountName = code;
        UpdateAccountNameActivityStepSecond.startVerifyTask(owner.activity2);
	}

    final CaptchaRetryTask owner;
}
