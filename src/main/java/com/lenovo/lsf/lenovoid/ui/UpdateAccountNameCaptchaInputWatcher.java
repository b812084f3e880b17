package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Moves on automatically once the code field holds exactly 6 characters after trimming.
 */
final class UpdateAccountNameCaptchaInputWatcher implements TextWatcher {

	UpdateAccountNameCaptchaInputWatcher(UpdateAccountNameActivityStepThird updateaccountnameactivitystepthird) {
		activity = updateaccountnameactivitystepthird;
	}

	public final void afterTextChanged(Editable editable) {

	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {

	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		// The check reads codeInput, not the changed text, so it assumes this watcher is attached
		// to codeInput.
		if (!"".equals(charsequence.toString().trim())
				&& activity.codeInput.getText().toString().trim().length() == 6) {
			UpdateAccountNameActivityStepThird.startCodeCheckTask(activity);
			return;
		}
	}

	final UpdateAccountNameActivityStepThird activity;
}
