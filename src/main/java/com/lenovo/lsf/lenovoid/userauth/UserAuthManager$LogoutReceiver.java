/*
 * Listens for a user status broadcast and, when its "status" extra parses to 1, asks the
 * UserAuthManager singleton to notify its logout listener. Only one of three action strings is
 * accepted, picked from the loaded config and from which account apps are enabled.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetLoader;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class UserAuthManager$LogoutReceiver extends BroadcastReceiver {
	public UserAuthManager$LogoutReceiver() {
	}

	public void onReceive(Context context, Intent intent) {
		// With no config, or with is_contect_apk set, the action follows app availability: an
		// enabled user app picks the user action, otherwise isLenovoAppEnabled picks the android
		// action, and if neither check passes the sdk action is used.
		String type = null;
		LenovoSetBean loadConfig = LenovoSetLoader
				.loadConfig(context);
		if (loadConfig != null) {
			if (!loadConfig.is_contect_apk) {
				type = "com.lenovo.lsf.sdk.LENOVOUSER_STATUS";
			} else if (!Utility.isUserAppEnabled(context)) {
				if (!Utility.isLenovoAppEnabled(context)) {
					type = "com.lenovo.lsf.sdk.LENOVOUSER_STATUS";
				} else {
					type = "android.intent.action.LENOVOUSER_STATUS";
				}
			} else {
				type = "com.lenovo.lsf.user.LENOVOUSER_STATUS";
			}
		} else if (!Utility.isUserAppEnabled(context)) {
			if (!Utility.isLenovoAppEnabled(context)) {
				type = "com.lenovo.lsf.sdk.LENOVOUSER_STATUS";
			} else {
				type = "android.intent.action.LENOVOUSER_STATUS";
			}
		} else {
			type = "com.lenovo.lsf.user.LENOVOUSER_STATUS";
		}

		if (type.equals(intent.getAction())) {
			int status;
			try {
				// A missing extra also lands in the catch, since parseInt(null) throws
				// NumberFormatException.
				status = Integer.parseInt(intent.getStringExtra("status"));
			} catch (NumberFormatException e) {
				LenovoLogger.logInfo("UserAuthManager", "invalid status");
				return;
			}
			LenovoLogger.logInfo(
					"UserAuthManager",
					status
							+ "--state");

			if (status == 1) {
				UserAuthManager.getInstance().notifyLogout();
			}
		}
	}
}
