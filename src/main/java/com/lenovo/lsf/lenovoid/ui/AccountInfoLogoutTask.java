/*
 * Performs the user-confirmed logout of the current account off the UI thread, with a progress
 * dialog shown from onPreExecute until onPostExecute. When it finishes it clears the activity's
 * logoutTask, which lets AccountInfoListener start another, and closes the activity whatever
 * logout returned.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class AccountInfoLogoutTask extends AsyncTask {
	private AccountInfoLogoutTask(AccountInfoActivity accountInfoActivity) {
		activity = accountInfoActivity;
	}

	AccountInfoLogoutTask(AccountInfoActivity accountInfoActivity, byte unused) {
		this(accountInfoActivity);
	}

	final AccountInfoActivity activity;

	private ProgressDialog progressDialog;

	protected final Object doInBackground(Object[] params) {
		LenovoLogger.logDebug("AccountInfoActivity", "user choosed logout");
		// The logout result is returned, but onPostExecute does not look at it.
		return NormalSingleUserAuthHelper.logout(this.activity, this.activity.currentAccount, true);
    }

    protected final void onPostExecute(Object result) {
		// Cleared first so the guard in AccountInfoListener is released even if dismissing the
		// dialog throws.
		this.activity.logoutTask = null;
		try {
			// Any exception from dismiss is only logged, so finish() below still runs.
			progressDialog.dismiss();
		} catch (Exception ex) {
			LenovoLogger.logDebug("AccountInfoActivity", ex.toString());
		}
		this.activity.finish();
	}

	protected final void onPreExecute() {
		// Built with the activity as context and kept in a field so onPostExecute can dismiss the
		// same dialog.
		progressDialog = new ProgressDialog(this.activity);

		DialogUtil.showProgressDialog(this.activity
						.getBaseContext(),
						progressDialog, this.activity.getString(this.activity
										.getStringResource("lenovouser_userinfo_logouting")));
	}
}
