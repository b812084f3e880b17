/*
 * Runs one-key registration by SMS: it gets registration data, sends its body to the listed
 * numbers, then polls the server each second until a final status. A what 1 handler message is
 * queued as a timeout. Success goes to the handler as a what 2 message with user name, password
 * and password flag. State is shared through LenovoIDSdkInnerManager's static oneKeyInfo,
 * isTimeout and isPasswordSet, and the one-key login thread reads isPasswordSet.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

final class LenovoIDSdkInnerOneKeyRegisterThread extends Thread {
	final LenovoIDSdkInnerManager$MyHandler myHandler;
	final Context context;
	final String rid;
	final LenovoIDSdkInnerResponse response;
	final long times;

	LenovoIDSdkInnerOneKeyRegisterThread(Context context, LenovoIDSdkInnerManager$MyHandler myHandler, LenovoIDSdkInnerResponse response, String sid, long times) {
		this.context = context;
		this.myHandler = myHandler;
		this.response = response;
		this.rid = sid;
		this.times = times;
	}

	public void run() {
		try {
			LenovoIDSdkInnerManager.oneKeyInfo = ToolUtil.getOneKeyRegisterDataNew(context.getApplicationContext());
			if (!LenovoIDSdkInnerManager.oneKeyInfo.getSendBody().equals("") && LenovoIDSdkInnerManager.oneKeyInfo.getNumberSendList().size() > 0) {

				LenovoIDSdkInnerManager.registSMSReceiver(context);
				ToolUtil.sendMessage(context, LenovoIDSdkInnerManager.oneKeyInfo.getSendBody(), LenovoIDSdkInnerManager.oneKeyInfo.getNumberSendList());

				// Timeout message: what 1 arrives after times seconds, so times 60 gives 60000 ms.
				// Status -2 and the end of the switch remove it.
				Message msg = new Message();
				msg.obj = response;
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString(LenovoIDSdkInnerManager.REQUEST_ID_KEY, rid);

				msg.setData(bundle);
				myHandler.sendMessageDelayed(msg, times * 1000);
				// Reset before polling; the loop stops only by returning or once something else
				// sets isTimeout to true.
				LenovoIDSdkInnerManager.isTimeout = false;
				while (!LenovoIDSdkInnerManager.isTimeout) {
					sleep(1000);
					String getOneKeyRegisterResult = ToolUtil.getOneKeyRegisterResultNew(context.getApplicationContext(), ToolUtil.oneKeyInfo.getQueryMessage());
					// USS-0-1 is retried on the next tick, while any other USS-0 error is tracked,
					// reported and ends the thread.
					if (getOneKeyRegisterResult.startsWith("USS-0")) {
						Log.i("LenovoIDSdkInnerManager", "Uss Exception : " + getOneKeyRegisterResult);
						if (!"USS-0-1".equals(getOneKeyRegisterResult)) {
							AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
							AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_r_f", null, -1);
							AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
							AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_auto_onekey_r_f", "error_ " + getOneKeyRegisterResult, null, -1);
							LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, getOneKeyRegisterResult);
							return;
						} else {
							continue;
						}
					}
					// The reply is split on colons: field 0 is the user name, field 2 the status
					// and field 3 the password flag, so "u:x:1:0" gives status 1, user "u" and
					// isPasswordSet false.
					int status = Integer.valueOf(getOneKeyRegisterResult.split(":")[2]);
					switch (status) {
						// reg success
						case 1:
						case 0:
						case 2:
							// Statuses 1, 0 and 2 all count as registered and are handed to the
							// handler.
							Message msg2 = myHandler.obtainMessage();
							Bundle bundle2 = new Bundle();
							bundle2.putCharSequence("username", getOneKeyRegisterResult.split(":")[0]);
							bundle2.putCharSequence("password", LenovoIDSdkInnerManager.oneKeyInfo.getPassword());
							if (getOneKeyRegisterResult.split(":")[3] != null && getOneKeyRegisterResult.split(":")[3].equalsIgnoreCase("0")) {
								bundle2.putCharSequence("isPasswordSet", "false");
								LenovoIDSdkInnerManager.isPasswordSet = false;
							} else {
								bundle2.putCharSequence("isPasswordSet", "true");
								LenovoIDSdkInnerManager.isPasswordSet = true;
							}
							bundle2.putString(LenovoIDSdkInnerManager.REQUEST_ID_KEY, rid);
							msg2.setData(bundle2);
							msg2.obj = response;
							msg2.what = 2;
							myHandler.sendMessage(msg2);
							LenovoIDSdkInnerManager.oneKeyInfo = null;
							break;
						case -2: // reg failed at server
							Log.d("LenovoIDSdkInnerManager", "register progress at server failed");
							myHandler.removeMessages(1);
							LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, getOneKeyRegisterResult);
							return;
						// Still in progress: polling continues and the timeout stays queued.
						case -1: // reg progress not end, sleep and try later.
							Log.d("LenovoIDSdkInnerManager", "retry 1s later");
							continue;
					}
					// Reached after a success or after any status not listed, and either way
					// polling ends.
					myHandler.removeMessages(1);
					Log.d("LenovoIDSdkInnerManager", "getOneKeyRegisterResult=" + getOneKeyRegisterResult);
					return;
				}
			} else {
				// With no send body or no numbers, the fetched data's error message is reported
				// instead.
				String errorMsg = LenovoIDSdkInnerManager.oneKeyInfo.getErrorMessage();
				Log.d("LenovoIDSdkInnerManager", "One Key Login: get key value from server error!--" + errorMsg);
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_r_f", null, -1);
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_auto_onekey_r_f", "error_ errorMsg ", null, -1);
				LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, errorMsg);
			}
		} catch (Exception e) {
			// Exceptions, including a non-numeric status, are only printed, and the response is
			// not called.
			e.printStackTrace();
		}
	}
}
