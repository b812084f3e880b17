package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.UserProfile;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

/**
 * Fetches profile details through the domestic or overseas API and shows the display name.
 */
final class UserInfoTask extends AsyncTask {
	final AccountInfoActivity activity;

	private UserInfoTask(AccountInfoActivity accountinfoactivity) {
		super();
		this.activity = accountinfoactivity;
	}

	UserInfoTask(AccountInfoActivity accountinfoactivity, byte byte0) {
		this(accountinfoactivity);
	}

	protected final Object doInBackground(Object aobj[]) {
		STInfo stinfo;
		UserProfile accountinfo2;
		stinfo = NormalSingleUserAuth.fetchStForCurrentUser(activity,
				"lenovoid_example.lenovo.com", true);
		// The region check picks the endpoint, and onPostExecute checks it again to choose between
		// nickname and first name.
		if (!SdkConfig.isOversea(activity)) {
			accountinfo2 = LenovoIdServerApi.getUserKeyInfo(activity,
					"lenovoid_example.lenovo.com", stinfo.getSt());
		} else {
			accountinfo2 = LenovoIdServerApi.getUkiUserInfo(activity,
					"lenovoid_example.lenovo.com", stinfo.getSt());
		}
		LenovoLogger.logError("AccountInfoActivity", accountinfo2.toString());
		return accountinfo2;
	}

	protected final void onPostExecute(Object obj) {
		UserProfile accountinfo2 = (UserProfile) obj;
		activity.userInfoLoader = null;
		if (!activity.isFinishing() && accountinfo2 != null) {
			// Fields are applied and stored only when the reply has no error code.
			if (TextUtils.isEmpty(accountinfo2.getErrorCode())) {
				if (!SdkConfig.isOversea(activity)
						&& !TextUtils.isEmpty(accountinfo2.getNickName()))
					activity.aliasView.setText(accountinfo2.getNickName());
				else if (SdkConfig.isOversea(activity)
						&& !TextUtils.isEmpty(accountinfo2.getFirstName())) {
					activity.aliasView.setText(accountinfo2.getFirstName());
				}
				String userid = NormalSingleUserAuth.getUserId(activity);
				activity.prefsStore.putEncrypted(activity, "Userid", userid);
				// Empty names are saved as "" so earlier values are overwritten rather than kept.
				activity.prefsStore
						.putEncrypted(activity, "nick_name",
								TextUtils.isEmpty(accountinfo2.getNickName()) ? ""
										: accountinfo2.getNickName());
				activity.prefsStore
						.putEncrypted(activity, "firstname",
								TextUtils.isEmpty(accountinfo2.getFirstName()) ? ""
										: accountinfo2.getFirstName());
			}
		}

	}

	protected final void onPreExecute() {
	}
}
