/*
 * Handles the result broadcast of an outgoing SMS, but only for the action "SMS_SEND_ACTIOIN". Any
 * result code other than -1 resends through ToolUtil.sendMSimSms with the activity's oneKeyInfo.
 * In both cases the receiver is then unregistered, so it handles one send result per registration.
 */
package com.lenovo.lsf.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class PsLoginActivity$SmsReceiver extends BroadcastReceiver {
	
	PsLoginActivity$SmsReceiver(PsLoginActivity psLoginActivity) {
		activity = psLoginActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(context == null || intent == null) return;
		// getResultCode returns the code the sending side attached to this broadcast.
		int retCode = this.getResultCode();
		Log.d("PsLoginActivity", "send msg to SmsService retCode == " + retCode);
		if("SMS_SEND_ACTIOIN".equals(intent.getAction())){
			if(retCode != -1){//android.app.Activity.RESULT_OK
				Log.d("PsLoginActivity", "send msg to SmsService failed(error is !" + retCode + ")");
				ToolUtil.sendMSimSms(activity, activity.oneKeyInfo);
			}else{
				Log.d("PsLoginActivity", "send msg to SmsService success!");
			}
			activity.unRegistSMSReceiver();
		}
		
		
	}
	private final PsLoginActivity activity;
}
