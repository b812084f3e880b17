/*
 * Dialog callback for the phone activation check task: whichever way the dialog closes, by
 * confirm, dismiss or cancel, it finishes the activation-by-phone activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.DialogCallback;

final class PhoneActivationCallback implements DialogCallback {
	final PhoneActivationCheckTask phoneTask;

	PhoneActivationCallback(PhoneActivationCheckTask phoneTask) {
		super();
		this.phoneTask = phoneTask;
	}

	public final void onConfirm() {
		phoneTask.activity.finish();
	}

	public final void onDismiss() {
		phoneTask.activity.finish();
	}

	public final void onCancel() {
		phoneTask.activity.finish();
	}
}
