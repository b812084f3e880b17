/*
 * Click listener that only dismisses its slide dialog, which must be assigned before any click
 * arrives.
 */
package com.lenovo.browser.download.facade;

import android.view.View;

import com.lenovo.browser.framework.ui.LeSlideDialog;

class LeDownloadDialogCancelListener implements View.OnClickListener {

	LeSlideDialog dialog;

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
