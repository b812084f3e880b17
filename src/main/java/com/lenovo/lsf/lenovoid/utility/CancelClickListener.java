/*
 * Click handler that closes the dialog held by DialogUtil and then reports onCancel to the
 * optional callback; with a null callback it only closes the dialog.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final DialogCallback callback;

	CancelClickListener(final DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(final View v) {
		DialogUtil.dismissDialog();
		if (callback != null) {
			callback.onCancel();
		}
	}
}
