/*
 * Fetches the user's extra profile info with a freshly obtained service ticket and uses it to set
 * the country code and, in one case, to open account binding. onPostExecute clears the activity's
 * userInfoTask, and a null reply or one with an error string changes nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UserExtraInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class ExtraInfoTask extends AsyncTask {

	private ExtraInfoTask(AccountInfoActivity accountInfoActivity) {
		activity = accountInfoActivity;
	}

	ExtraInfoTask(AccountInfoActivity accountInfoActivity, byte unused) {
		this(accountInfoActivity);
	}

	final AccountInfoActivity activity;

	protected final Object doInBackground(Object[] params) {
		STInfo stInfo = NormalSingleUserAuth.fetchStForCurrentUser(this.activity,
				"lenovoid_example.lenovo.com", true);
		return LenovoIdServerApi.getUserExtraInfo(this.activity, "lenovoid_example.lenovo.com",
				stInfo.getSt());
	}

	protected final void onPostExecute(Object result) {
		UserExtraInfo extraInfo = (UserExtraInfo) result;
		this.activity.userInfoTask = null;

		if (extraInfo != null) {
			LenovoLogger.logDebug("AccountInfoActivity", "userExtraInfo:" + extraInfo.toString());

			if (extraInfo.getErrorString() == null) {
				// Outside oversea builds the country code is always set to "+86" regardless of the
				// reply, after a half value of "2" opens the binding screen with the third-party
				// name, user name and app key; the unbraced if covers only that call, and only
				// oversea builds take the area code from the reply.
				if (!SdkConfig.isOversea(this.activity)) {
					if ("2".equals(extraInfo.getHalf()))
						
						AccountInfoActivity.openAccountBinding(this.activity, extraInfo.getThirdPartyName(),
								extraInfo.getUserName(), extraInfo.getAppkey());
					Utility.setCountryCode("+86");
					return;
				}
				Utility.setCountryCode(extraInfo.getAreacode());
			}
		}
	}

	/**
	 * Nothing to prepare; no dialog is shown for this fetch.
	 */
	protected final void onPreExecute() {
	}
}
