/*
 * Dialog callback for the country-code screen: confirming, dismissing or cancelling the dialog all
 * just close the current dialog through DialogUtil and leave the activity alone.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.DialogCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class CountryCodeDialogCallback implements DialogCallback {
	final CountryCodeH5Activity activity;

	CountryCodeDialogCallback(CountryCodeH5Activity activity) {
		super();
		this.activity = activity;
	}

	public final void onConfirm() {
		DialogUtil.dismissDialog();
	}

	public final void onDismiss() {
		DialogUtil.dismissDialog();
	}

	public final void onCancel() {
		DialogUtil.dismissDialog();
	}
}
