/*
 * Receives the result of the one-key login SMS sent under the "SMS_SEND_ACTIOIN" action. On any
 * result other than RESULT_OK, it resends the shared oneKeyInfo through ToolUtil.sendMSimSms. In
 * both cases it unregisters itself, so it handles a single send.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class LenovoIDSdkInnerManager$SmsReceiver extends BroadcastReceiver {

	private Context mContext;

	public LenovoIDSdkInnerManager$SmsReceiver(Context context) {
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null)
			return;
		int retCode = getResultCode();
		Log.d("LenovoIDSdkInnerManager", "send msg to SmsService retCode == " + retCode);
		if ("SMS_SEND_ACTIOIN".equals(intent.getAction())) {
			if (retCode != Activity.RESULT_OK) {
				Log.d("LenovoIDSdkInnerManager", "send msg to SmsService failed(error is !" + retCode
						+ ")");
				ToolUtil.sendMSimSms(mContext, LenovoIDSdkInnerManager.oneKeyInfo);
			} else {
				Log.d("LenovoIDSdkInnerManager", "send msg to SmsService success!");
			}
			// Any exception from unregistering is swallowed so it does not escape onReceive.
			try {
				LenovoIDSdkInnerManager.unRegistSMSReceiver(mContext);
			} catch (Exception e) {
			}
		}
	}
}
