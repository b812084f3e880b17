/*
 * Listener for the query helper that CaptchaRetryTask opens on result 160. Confirm stores the
 * entered values in accountInput and pendingAccountName, which BaseCaptchaTask's doInBackground
 * passes to getVerifyCode, then calls startVerifyTask. Cancel clears both and dismisses the
 * helper.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class CaptchaRetryCallback implements CaptchaListener
{

	CaptchaRetryCallback(CaptchaRetryTask captchaRetryTask)
    {
        owner = captchaRetryTask;
    }

	@Override
	public final void onCancel()
	{
        owner.updateActivity.accountInput = null;
        owner.updateActivity.pendingAccountName = null;
        owner.updateActivity.queryHelper.dismiss();
    }

	@Override
	public final void onConfirm(String message, String code)
	{
        owner.updateActivity.accountInput = message;
        owner.updateActivity.pendingAccountName = code;
        UpdateAccountNameActivityStepSecond.startVerifyTask(owner.updateActivity);
	}

    final CaptchaRetryTask owner;
}
