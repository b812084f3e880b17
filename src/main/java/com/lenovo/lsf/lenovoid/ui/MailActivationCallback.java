/*
 * Dialog callback for the mail activation task: confirming, dismissing or cancelling the dialog
 * each finish the activation-by-mail activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.DialogCallback;

final class MailActivationCallback implements DialogCallback {
	final MailActivationTask mailTask;

	MailActivationCallback(MailActivationTask mailTask) {
		super();
		this.mailTask = mailTask;
	}

	public final void onConfirm() {
		mailTask.activity.finish();
	}

	public final void onDismiss() {
		mailTask.activity.finish();
	}

	public final void onCancel() {
		mailTask.activity.finish();
	}
}
