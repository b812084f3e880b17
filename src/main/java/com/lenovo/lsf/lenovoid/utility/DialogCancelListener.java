/*
 * Forwards a dialog cancel to the callback's onDismiss; unlike the click listeners it does not
 * call DialogUtil.dismissDialog, because cancelling already closes the dialog.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final DialogCallback callback;

	DialogCancelListener(final DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		if (callback != null) {
			callback.onDismiss();
		}
	}
}
