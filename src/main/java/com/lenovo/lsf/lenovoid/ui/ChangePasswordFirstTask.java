/*
 * Background task that checks the current password before a password change. It fetches a service
 * ticket for the signed-in user, then asks the server to check the activity's account against the
 * typed password. onPreExecute copies the password field into the activity and shows a loading
 * dialog. onPostExecute dismisses that dialog, clears the activity's resetTask reference, and
 * either opens the completion screen or shows a wrong-password toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class ChangePasswordFirstTask extends AsyncTask {
	final ChangePasswordFirstActivity activity;

	private ChangePasswordFirstTask(
			ChangePasswordFirstActivity hostActivity) {
		super();
		this.activity = hostActivity;
	}

	/**
	 * The byte argument is unused; this constructor only delegates to the private one.
	 */
	ChangePasswordFirstTask(
			ChangePasswordFirstActivity hostActivity,
			byte unused) {
		this(hostActivity);
	}

	protected final Object doInBackground(Object params[]) {
		STInfo stInfo = NormalSingleUserAuth.fetchStForCurrentUser(activity,
				"lenovoid_example.lenovo.com", true);
		// Without a ticket the ticket's error code is returned and the server check is skipped.
		if (!stInfo.isStinfo()) {
			return stInfo.getErrorCode();
		} else {
			return LenovoIdServerApi.checkLogState(activity, activity.account,
					activity.password, "lenovoid_example.lenovo.com",
					stInfo.getSt());
		}
	}

	protected final void onPostExecute(Object result) {
		// A null result means success, and any non-null string gets the same wrong-password toast.
		String errorCode = (String) result;
		 LoadingDialog.dismiss();
	    activity.resetTask = null;
	    if (errorCode == null)
	    {
	        activity.openCompleteScreen();
	    } else {
			activity.showToast(ResourceUtil.getResourceIdDirect(activity,
					"string", "com_lenovo_lsf_string_wrong_password"));
	     }
	}

	protected final void onPreExecute() {
		LoadingDialog.show(
				activity,
				ResourceUtil.getResourceIdDirect(activity, "string",
						"com_lenovo_lsf_realname_authing"));
		// The field is read here on the UI thread, so doInBackground uses activity.password
		// without touching the view.
		activity.password = activity.passwordInput.getText().toString();
	}
}
