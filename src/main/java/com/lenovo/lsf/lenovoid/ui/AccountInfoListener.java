/*
 * Handles the buttons of the logout confirmation dialog on the account screen: cancel and dismiss
 * only close the dialog, while confirm checks the network and then starts at most one
 * AccountInfoLogoutTask.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.DialogCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class AccountInfoListener implements DialogCallback {

	AccountInfoListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	final AccountInfoActivity activity;

	@Override
	public final void onCancel() {
		DialogUtil.dismissDialog();
	}

	// 确认退出登录
	@Override
	public final void onConfirm() {
		// Without a network an error dialog is shown and no logout task is created, so the user
		// stays signed in.
		if (!NetworkUtil.isNetworkAvailable(AccountInfoListener.this.activity)) {
			ErrorDialogs.showDialog(AccountInfoListener.this.activity, "string_no_net_work");
			DialogUtil.dismissDialog();
			return;
		}
		DialogUtil.dismissDialog();
		// logoutTask acts as a guard against running logout twice. AccountInfoLogoutTask sets it back
		// to null when it finishes.
		if (this.activity.logoutTask == null) {
			// The byte argument only selects the package-visible constructor.
			this.activity.logoutTask = new AccountInfoLogoutTask(AccountInfoListener.this.activity, (byte) 0);
			this.activity.logoutTask.execute(new Void[0]);
		}
	}

	@Override
	public final void onDismiss() {
		DialogUtil.dismissDialog();
	}
}
