/*
 * Keeps the submit button of the first password-change screen in step with its input: enabled with
 * white text while the field holds any text, disabled with translucent dark text when it is empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class ChangePasswordFirstTextWatcher implements TextWatcher {
	final ChangePasswordFirstActivity activity;

	ChangePasswordFirstTextWatcher(
			ChangePasswordFirstActivity activity) {
		super();
		this.activity = activity;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String color;
		// Runs on every change, so a single character, even a space, enables the button.
		if (!"".equalsIgnoreCase(s.toString())) {
			activity.submitButton.setEnabled(true);
			Button button = activity.submitButton;
			color = "#ffffff";
			button.setTextColor(Color.parseColor(color));
		} else {
			activity.submitButton.setEnabled(false);
			Button button = activity.submitButton;
			color = "#42000000";
			button.setTextColor(Color.parseColor(color));
		}
	}
}
