/*
 * Holds the click listener and rememberChoice, which defaults to true; the package's dialog
 * listener classes read and update both.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;

public class LeSysAuthorityDialog {
	private Context context;
	LeSysAuthorityDialog$OnClickListener clickListener;
	boolean rememberChoice;
	
	public LeSysAuthorityDialog(Context context) {
		rememberChoice = true;
		this.context = context;
	}
}
