/*
 * Relays a positive button click to the LeSysAuthorityDialog's click listener as onPositive when
 * one is set; dialog must be assigned before any click.
 */
package com.lenovo.browser.core.ui;

import android.content.DialogInterface;

class LeSysAuthorityPositiveListener implements android.content.DialogInterface.OnClickListener {

	LeSysAuthorityDialog dialog;
	LeSysAuthorityPositiveListener() {
		super();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.clickListener != null) {
			this.dialog.clickListener.onPositive();
		}
	}
}
