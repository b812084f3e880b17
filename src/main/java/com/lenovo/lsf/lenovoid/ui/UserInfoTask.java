/*
 * Loads the signed-in user's profile for the account info screen and saves parts of it. In the
 * background it gets a service ticket and calls one of two profile APIs, chosen by
 * SdkConfig.isOversea. onPostExecute clears the activity's userInfoLoader reference. If the
 * activity is still open and the profile has no error code, it shows a display name and stores the
 * user id, nickname and first name encrypted.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.UserProfile;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

final class UserInfoTask extends AsyncTask {
	final AccountInfoActivity activity;

	private UserInfoTask(AccountInfoActivity hostActivity) {
		super();
		this.activity = hostActivity;
	}

	UserInfoTask(AccountInfoActivity hostActivity, byte unused) {
		this(hostActivity);
	}

	protected final Object doInBackground(Object params[]) {
		STInfo stInfo;
		UserProfile accountInfo;
		stInfo = NormalSingleUserAuth.fetchStForCurrentUser(activity,
				"lenovoid_example.lenovo.com", true);
		if (!SdkConfig.isOversea(activity)) {
			accountInfo = LenovoIdServerApi.getUserKeyInfo(activity,
					"lenovoid_example.lenovo.com", stInfo.getSt());
		} else {
			accountInfo = LenovoIdServerApi.getUkiUserInfo(activity,
					"lenovoid_example.lenovo.com", stInfo.getSt());
		}
		LenovoLogger.logError("AccountInfoActivity", accountInfo.toString());
		return accountInfo;
	}

	protected final void onPostExecute(Object result) {
		UserProfile accountInfo = (UserProfile) result;
		activity.userInfoLoader = null;
		if (!activity.isFinishing() && accountInfo != null) {
			if (TextUtils.isEmpty(accountInfo.getErrorCode())) {
				// Outside oversea mode the alias shows the nickname, in oversea mode the first
				// name; an empty value leaves the current alias as it is.
				if (!SdkConfig.isOversea(activity)
						&& !TextUtils.isEmpty(accountInfo.getNickName()))
					activity.aliasView.setText(accountInfo.getNickName());
				else if (SdkConfig.isOversea(activity)
						&& !TextUtils.isEmpty(accountInfo.getFirstName())) {
					activity.aliasView.setText(accountInfo.getFirstName());
				}
				// The user id comes from the auth store, not from the profile.
				String userid = NormalSingleUserAuth.getUserId(activity);
				activity.prefsStore.putEncrypted(activity, "Userid", userid);
				// Null or empty names are stored as empty strings, so a missing name overwrites
				// any value stored before.
				activity.prefsStore
						.putEncrypted(activity, "nick_name",
								TextUtils.isEmpty(accountInfo.getNickName()) ? ""
										: accountInfo.getNickName());
				activity.prefsStore
						.putEncrypted(activity, "firstname",
								TextUtils.isEmpty(accountInfo.getFirstName()) ? ""
										: accountInfo.getFirstName());
			}
		}

	}

	protected final void onPreExecute() {
	}
}
