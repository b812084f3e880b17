/*
 * Copies the checkbox state into the dialog's rememberChoice, which starts true; dialog must be
 * assigned before the first change.
 */
package com.lenovo.browser.core.ui;

import android.widget.CompoundButton;

class LeSysAuthorityRememberListener implements CompoundButton.OnCheckedChangeListener {

	LeSysAuthorityDialog dialog;
	LeSysAuthorityRememberListener() {
		super();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.rememberChoice = isChecked;
	}
}
