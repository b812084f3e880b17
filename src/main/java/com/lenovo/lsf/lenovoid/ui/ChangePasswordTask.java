/*
 * Background task that sets a new password for the account and, if that succeeds, signs in again
 * with it. onPreExecute reads the new password from the input and shows a progress dialog.
 * doInBackground sends activity.password and the new password to the server and returns its
 * integer code. onPostExecute dismisses the dialog, clears the activity's resetTask reference and
 * turns the code into a result and toast or an error dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class ChangePasswordTask extends AsyncTask {
	/**
	 * New password, read from the input in onPreExecute so the background thread never reads the
	 * view.
	 */
	private String password;
	final ChangePasswordCompleteActivity activity;

	private ChangePasswordTask(
			ChangePasswordCompleteActivity hostActivity) {
		super();
		this.activity = hostActivity;
	}

	ChangePasswordTask(
			ChangePasswordCompleteActivity hostActivity,
			byte unused) {
		this(hostActivity);
	}

	protected final Object doInBackground(Object params[]) {
		LoginResult loginResult;
		int resultCode = LenovoIdServerApi.setPasswdInfo(activity, activity.password,
				password, activity.account);
		if (resultCode == 0) {
			// sign in again with the new password
			int signInType = Utility.getSignInType(activity, activity.account);
			loginResult = NormalSingleUserAuthHelper.loginWithPassword(
					activity, activity.account, password, signInType, null);
			// A failed re-login is only logged; the task still returns the password-change code,
			// so the caller sees success.
			if (loginResult.failed) {
				String message = (new StringBuilder("login error = "))
						.append(loginResult.getError()).toString();
				LenovoLogger.logDebug("ChangePasswordCompleteActivity", message);
			}
		}
		return Integer.valueOf(resultCode);
	}

	protected final void onPostExecute(final Object result) {
		LoadingDialog.dismiss();
		int resultCode = ((Integer) result).intValue();
		activity.resetTask = null;
		// 0 sets result code 4, toasts and finishes the activity; 101 shows a login error dialog;
		// every other code shows the generic change-failed dialog.
		switch (resultCode) {
		case 0:
			activity.setResult(4);
			String message = activity.getString(ResourceUtil
					.getResourceIdDirect(activity, "string", "com_lenovo_lsf_change_string_completed"));
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 101:
			ErrorDialogs.showDialog(activity, "lenovouser_login_error2");
			break;
        default:
            ErrorDialogs.showDialog(activity, "string_chang_password_failure");
        	break;
		}
	}

	protected final void onPreExecute() {
		this.password = activity.passwordInput.getText().toString();
		LoadingDialog.show(
				activity,
				ResourceUtil
						.getResourceIdDirect(activity, "string", "com_lenovo_lsf_string_modifying_password"));
	}

}
