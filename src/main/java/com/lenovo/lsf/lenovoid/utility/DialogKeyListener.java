/*
 * Handles the back key on a DialogUtil dialog by notifying the optional callback and then closing
 * the dialog.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final DialogCallback callback;

	DialogKeyListener(final DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		// Returning true consumes the back key so the framework's own handling does not also run;
		// other keys return false and pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (callback != null) {
				callback.onBackKey();
			}
			DialogUtil.dismissDialog();
			return true;
		}
		return false;
	}
}
