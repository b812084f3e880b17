/*
 * Listener that, on confirm, passes the entered message and code to startVoiceCodeTask. On cancel
 * it only dismisses the activity's smsHelper and stores nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class ThirdStepCallback implements CaptchaListener {

	ThirdStepCallback(UpdateAccountNameActivityStepThird updateAccountNameActivityStepThird) {
		activity = updateAccountNameActivityStepThird;
	}

	@Override
	public final void onCancel() {
		activity.smsHelper.dismiss();
	}

	@Override
	public final void onConfirm(String message, String code) {
		UpdateAccountNameActivityStepThird.startVoiceCodeTask(activity, message, code);
	}

	final UpdateAccountNameActivityStepThird activity;
}
