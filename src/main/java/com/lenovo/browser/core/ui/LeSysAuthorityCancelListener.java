/*
 * Forwards a dialog cancel to the LeSysAuthorityDialog's click listener as onCancel, if one is
 * set; dialog must be assigned first.
 */
package com.lenovo.browser.core.ui;

import android.content.DialogInterface;

class LeSysAuthorityCancelListener implements DialogInterface.OnCancelListener {

	LeSysAuthorityDialog dialog;
	LeSysAuthorityCancelListener() {
		super();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.dialog.clickListener != null) {
			this.dialog.clickListener.onCancel();
		}
	}
}
