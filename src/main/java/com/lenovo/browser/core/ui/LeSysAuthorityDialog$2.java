package com.lenovo.browser.core.ui;

import android.content.DialogInterface;

class LeSysAuthorityDialog$2 implements android.content.DialogInterface.OnClickListener {

	LeSysAuthorityDialog dialog;
	LeSysAuthorityDialog$2() {
		super();
	}
	
	/**
	 * Positive button forwards to onPositive; does nothing without a listener.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.clickListener != null) {
			this.dialog.clickListener.onPositive();
		}
	}
}
