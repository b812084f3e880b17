/*
 * Enables the submit button of the password-change completion screen only while its input holds
 * text, and switches the button text between white and a translucent dark colour to match.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class ChangePasswordTextWatcher implements TextWatcher {
	final ChangePasswordCompleteActivity activity;

	ChangePasswordTextWatcher(ChangePasswordCompleteActivity activity) {
		super();
		this.activity = activity;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The disabled colour is the starting value, so the empty branch only has to apply it.
		String color = "#42000000";
		if (!"".equalsIgnoreCase(s.toString())) {
			activity.submitButton.setEnabled(true);
			Button button = activity.submitButton;
			color = "#ffffff";
			button.setTextColor(Color.parseColor(color));
		} else {
			activity.submitButton.setEnabled(false);
			Button button = activity.submitButton;
			button.setTextColor(Color.parseColor(color));
		}
	}
}
