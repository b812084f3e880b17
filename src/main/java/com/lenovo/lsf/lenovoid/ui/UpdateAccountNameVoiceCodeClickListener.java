/*
 * Handles a click on the step-three voice-code control. Clicks that isClickTooFast rejects are
 * ignored, and with no network the network-error dialog is shown. Otherwise showImageCodeDialog is
 * called.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class UpdateAccountNameVoiceCodeClickListener implements android.view.View.OnClickListener {

	UpdateAccountNameVoiceCodeClickListener(UpdateAccountNameActivityStepThird updateAccountNameActivityStepThird) {
		activity = updateAccountNameActivityStepThird;
	}

	public final void onClick(View view) {
		if (activity.isClickTooFast()) {
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			ErrorDialogs.showNetworkError(activity);
			return;
		} else {
			UpdateAccountNameActivityStepThird.showImageCodeDialog(activity);
			return;
		}
	}

	final UpdateAccountNameActivityStepThird activity;
}
