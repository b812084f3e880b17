package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Same enable and colour rule as the completion screen's watcher.
 */
final class ChangePasswordFirstTextWatcher implements TextWatcher {
	final ChangePasswordFirstActivity activity;

	ChangePasswordFirstTextWatcher(
			ChangePasswordFirstActivity activitychangepasswordfirstactivity) {
		super();
		this.activity = activitychangepasswordfirstactivity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		String s;
		if (!"".equalsIgnoreCase(charsequence.toString())) {
			activity.submitButton.setEnabled(true);
			Button button = activity.submitButton;
			s = "#ffffff";
			button.setTextColor(Color.parseColor(s));
		} else {
			activity.submitButton.setEnabled(false);
			Button button1 = activity.submitButton;
			s = "#42000000";
			button1.setTextColor(Color.parseColor(s));
		}
	}
}
