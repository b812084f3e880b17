/*
 * Handles messages posted during one-key login, switching on msg.what. Code 2 saves the phone
 * number and continues one-key login with the bundled credentials, while codes 3 (error) and 1
 * (timeout) end the attempt. For those two, if isHandleErrorBySelf is set, the response in msg.obj
 * is finished as failed with an error-message bundle; otherwise it is handed to PsLoginActivity,
 * which is started with the message data.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import com.lenovo.lsf.util.PsDeviceInfo;

/***
 * 超时等场景处理
 * **/
class LenovoIDSdkInnerManager$MyHandler extends Handler {
	private Context context = null;

	public LenovoIDSdkInnerManager$MyHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = null;
		// The cast runs before the switch, so msg.obj must be a LenovoIDSdkInnerResponse (or null)
		// for every code.
		LenovoIDSdkInnerResponse responSe = (LenovoIDSdkInnerResponse) msg.obj;
		switch (msg.what) {
			case 3:// error
				data = msg.getData();
				String error = data.getString("error");
				if(error!=null)
				if (error.substring(0, 3).equalsIgnoreCase("USS")) {
					// The prefix check ignores case; the stored code is everything from index 5,
					// e.g. "USS-0100" gives "100".
					LenovoIDSdkInnerManager.mErrorCode = error.substring(5);
					LenovoIDSdkInnerManager.setErrorString(context);
				}
				if (LenovoIDSdkInnerManager.isHandleErrorBySelf) {
					Bundle bundle = new Bundle();
					bundle.putString(LenovoIDSdkInnerManager.ERRORMESSAGE_KEY, LenovoIDSdkInnerManager.getLastErrorString());
					LenovoIDSdkInnerManager.finishLogin(responSe, false, bundle);
				} else {
					LenovoIDSdkInnerManager.flag_onekey_login = false;
					PsLoginActivity.setResponse(responSe);

					Intent i = new Intent(context, com.lenovo.lsf.account.PsLoginActivity.class);
					// Starting an activity from a non-activity context needs
					// FLAG_ACTIVITY_NEW_TASK.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// The message's own bundle becomes the intent extras, so its other entries
					// reach the activity too.
					data.putString("source", PsDeviceInfo.getSource(context));
					i.putExtras(data);
					context.startActivity(i);
				}
				break;
			case 2:
				// register to server and store the pwd locally success.
				data = msg.getData();
				String username = data.getString("username");
				String password = data.getString("password");
				String requestId = data.getString(LenovoIDSdkInnerManager.REQUEST_ID_KEY);
				// Stores the username before the one-key login begins.
				AccountDbStorage.setMetaValue(context, "lenovo_phone_number_tag", username);

				LenovoIDSdkInnerManager.startOneKeyLoginProcess(context, requestId, username, password, responSe);
				break;
			case 1:
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_query_sms_timeout", null, 0);
				LenovoIDSdkInnerManager.flag_onekey_login = false;
				LenovoIDSdkInnerManager.isTimeout = true;
				Log.d("LenovoIDSdkInnerManager", "HHHHHHHHHH login timeout");
				data = msg.getData();
				if (LenovoIDSdkInnerManager.isHandleErrorBySelf) {
					Bundle bundle = new Bundle();
					// The message text is looked up by resource name "register_time_out".
					bundle.putString(LenovoIDSdkInnerManager.ERRORMESSAGE_KEY, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "register_time_out")));
					LenovoIDSdkInnerManager.finishLogin(responSe, false, bundle);
				} else {
					PsLoginActivity.setResponse(responSe);

					Intent i = new Intent(context, com.lenovo.lsf.account.PsLoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Tells the login screen it was opened after a timeout.
					data.putBoolean("autonLoginTimeout", true);
					data.putString("source", PsDeviceInfo.getSource(context));

					i.putExtras(data);
					context.startActivity(i);
				}
				break;
		}
		// Any other code skips the switch and only reaches the base handler.
		super.handleMessage(msg);
	}
}
