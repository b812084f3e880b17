/*
 * Click handler that closes the DialogUtil dialog and then calls onDismiss, not a confirm method,
 * on the optional callback.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final DialogCallback callback;

	ConfirmClickListener(final DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(final View v) {
		DialogUtil.dismissDialog();
		if (callback != null) {
			callback.onDismiss();
		}
	}
}
