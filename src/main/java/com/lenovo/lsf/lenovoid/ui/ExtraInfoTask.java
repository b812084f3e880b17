package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UserExtraInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Loads extra user info. For half accounts it applies third-party binding data, and it sets the
 * dialing country code.
 */
final class ExtraInfoTask extends AsyncTask {

	private ExtraInfoTask(AccountInfoActivity activity1) {
		activity = activity1;
	}

	ExtraInfoTask(AccountInfoActivity activity1, byte unused) {
		this(activity1);
	}

	final AccountInfoActivity activity;

	protected final Object doInBackground(Object[] arrayOfObject) {
		STInfo localSTInfo = NormalSingleUserAuth.fetchStForCurrentUser(this.activity,
				"lenovoid_example.lenovo.com", true);
		return LenovoIdServerApi.getUserExtraInfo(this.activity, "lenovoid_example.lenovo.com",
				localSTInfo.getSt());
	}

	protected final void onPostExecute(Object arrayOfObject) {
		UserExtraInfo localUserExtraInfo = (UserExtraInfo) arrayOfObject;
		this.activity.userInfoTask = null;

		if (localUserExtraInfo != null) {
			LenovoLogger.logDebug("AccountInfoActivity", "userExtraInfo:" + localUserExtraInfo.toString());

			// Results that carry an error string are ignored, and the country code is left
			// unchanged.
			if (localUserExtraInfo.getErrorString() == null) {
				if (!SdkConfig.isOversea(this.activity)) {
					// Third-party details are applied only when half equals "2", and only outside
					// overseas mode.
					if ("2".equals(localUserExtraInfo.getHalf()))
						
						AccountInfoActivity.openAccountBinding(this.activity, localUserExtraInfo.getThirdPartyName(),
								localUserExtraInfo.getUserName(), localUserExtraInfo.getAppkey());
					// Outside overseas mode, the country code is always "+86", whatever the server
					// returns. The early return skips the server area code.
					Utility.setCountryCode("+86");
					return;
				}
				Utility.setCountryCode(localUserExtraInfo.getAreacode());
			}
		}
	}

	protected final void onPreExecute() {
	}
}
