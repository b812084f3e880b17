package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables submit only while the field is non-empty and greys its text when it is empty.
 */
final class ChangePasswordTextWatcher implements TextWatcher {
	final ChangePasswordCompleteActivity activity;

	ChangePasswordTextWatcher(ChangePasswordCompleteActivity activitychangepasswordcompleteactivity) {
		super();
		this.activity = activitychangepasswordcompleteactivity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		String s = "#42000000";
		// The check is on the whole text, so whitespace alone still counts as non-empty.
		if (!"".equalsIgnoreCase(charsequence.toString())) {
			activity.submitButton.setEnabled(true);
			Button button = activity.submitButton;
			s = "#ffffff";
			button.setTextColor(Color.parseColor(s));
		} else {
			activity.submitButton.setEnabled(false);
			Button button1 = activity.submitButton;
			button1.setTextColor(Color.parseColor(s));
		}
	}
}
