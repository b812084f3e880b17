/*
 * Dialog callbacks with empty bodies, so subclasses override only the ones they need.
 */
package com.lenovo.browser.core.ui;

public class LeSysAuthorityDialog$OnClickListener {
	public void onNegative() {
		
	}
	
	public void onPositive() {
		
	}
	
	public void onCancel() {
		
	}
}
