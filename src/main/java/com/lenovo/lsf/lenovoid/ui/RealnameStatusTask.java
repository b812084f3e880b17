/*
 * Fetches the user's real-name verification status for the account info screen and updates that
 * row. It gets a service ticket and asks the server whether the user is authenticated.
 * onPostExecute clears the activity's phoneStateTask reference, then reads the reply only if the
 * activity is not finishing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class RealnameStatusTask extends AsyncTask {
	final AccountInfoActivity activity;

	private RealnameStatusTask(AccountInfoActivity hostActivity) {
		super();
		this.activity = hostActivity;
	}

	RealnameStatusTask(AccountInfoActivity hostActivity, byte unused) {
		this(hostActivity);
	}

	protected final Object doInBackground(Object params[]) {
		STInfo stInfo;
		stInfo = NormalSingleUserAuth.fetchStForCurrentUser(activity,
				"lenovoid_example.lenovo.com", true);
		return LenovoIdServerApi.ifUserAuthenticated(activity,
				"lenovoid_example.lenovo.com", stInfo.getSt());
	}

	protected final void onPostExecute(Object result) {
		String reply = (String) result;
		activity.phoneStateTask = null;
		if (!activity.isFinishing()) {
			if (reply != null) {
				LenovoLogger.logInfo("AccountInfoActivity", reply);
				// Only the first underscore-separated field decides the state: "1_x" gives two
				// fields, "1" gives one.
				String fields[] = reply.split("_");
				if ("-1".equalsIgnoreCase(fields[0])) {
					activity.realNameVerified = false;
					activity.realNameLayout.setVisibility(View.VISIBLE);
				} else if ("1".equalsIgnoreCase(fields[0])) {
					activity.realNameVerified = true;
					// A verified reply with extra fields keeps the row visible with a finished
					// label and a hidden arrow; a bare 1 hides the whole row. Any first value
					// other than -1 or 1 changes nothing.
					if (fields.length > 1) {
						activity.realNameLayout.setVisibility(View.VISIBLE);
						activity.nextArrow.setVisibility(View.INVISIBLE);
						activity.realNameState.setText(activity
								.getStringResource("realname_finish"));
					} else {
						activity.realNameLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	protected final void onPreExecute() {
	}
}
