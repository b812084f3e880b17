/*
 * Starts the step-three code check as soon as the code field holds exactly six characters after
 * trimming.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class UpdateAccountNameCaptchaInputWatcher implements TextWatcher {

	UpdateAccountNameCaptchaInputWatcher(UpdateAccountNameActivityStepThird updateAccountNameActivityStepThird) {
		activity = updateAccountNameActivityStepThird;
	}

	public final void afterTextChanged(Editable s) {

	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Reads codeInput rather than s. Any edit that leaves six trimmed characters, such as
		// replacing one, starts another check.
		if (!"".equals(s.toString().trim())
				&& activity.codeInput.getText().toString().trim().length() == 6) {
			UpdateAccountNameActivityStepThird.startCodeCheckTask(activity);
			return;
		}
	}

	final UpdateAccountNameActivityStepThird activity;
}
