/*
 * Listener for the progress dialog that CaptchaFetchTask opens on result 160. Confirm stores the
 * entered values as pendingMessage and pendingCode, which CaptchaFetchTask passes to
 * getVerifyCode, then calls sendVerifyCode. Cancel clears them and dismisses the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class SetSafemailConfirmCaptchaCallback implements CaptchaListener
{

	@Override
	public final void onCancel()
	{
        owner.activity.pendingMessage = null;
        owner.activity.pendingCode = null;
        owner.activity.progressDialog.dismiss();
    }

	@Override
	public final void onConfirm(String message, String code)
	{
	       owner.activity.pendingMessage = message;
	        owner.activity.pendingCode = code;
	        owner.activity.sendVerifyCode();
	}

	SetSafemailConfirmCaptchaCallback(CaptchaFetchTask task) {
		owner = task;
	}

    final CaptchaFetchTask owner;
}
