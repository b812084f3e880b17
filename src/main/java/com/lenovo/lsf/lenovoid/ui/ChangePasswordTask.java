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

/**
 * Changes the password, then signs in again with the new one.
 */
final class ChangePasswordTask extends AsyncTask {
	private String password;
	final ChangePasswordCompleteActivity activity;

	private ChangePasswordTask(
			ChangePasswordCompleteActivity activitychangepasswordcompleteactivity) {
		super();
		this.activity = activitychangepasswordcompleteactivity;
	}

	ChangePasswordTask(
			ChangePasswordCompleteActivity activitychangepasswordcompleteactivity,
			byte byte0) {
		this(activitychangepasswordcompleteactivity);
	}

	protected final Object doInBackground(Object aobj[]) {
		LoginResult loginresult;
		int j = LenovoIdServerApi.setPasswdInfo(activity, activity.password,
				password, activity.account);
		// A failed re-login is only logged; the result still reports success as 0.
		if (j == 0) {
			// sign in again with the new password
			int i = Utility.getSignInType(activity, activity.account);
			loginresult = NormalSingleUserAuthHelper.loginWithPassword(
					activity, activity.account, password, i, null);
			if (loginresult.failed) {
				String s2 = (new StringBuilder("login error = "))
						.append(loginresult.getError()).toString();
				LenovoLogger.logDebug("ChangePasswordCompleteActivity", s2);
			}
		}
		return Integer.valueOf(j);
	}

	protected final void onPostExecute(final Object obj) {
		LoadingDialog.dismiss();
		int i = ((Integer) obj).intValue();
		activity.resetTask = null;
		switch (i) {
		// 0 returns result code 4 and closes the screen, 101 shows a login error, and other codes
		// show a generic failure.
		case 0:
			activity.setResult(4);
			String s = activity.getString(ResourceUtil
					.getResourceIdDirect(activity, "string", "com_lenovo_lsf_change_string_completed"));
					Toast.makeText(activity, s, 0).show();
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
		// The new password is read on the UI thread before the background work starts.
		this.password = activity.passwordInput.getText().toString();
		LoadingDialog.show(
				activity,
				ResourceUtil
						.getResourceIdDirect(activity, "string", "com_lenovo_lsf_string_modifying_password"));
	}

}
