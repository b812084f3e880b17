/*
 * Runs one-key SMS registration on a background thread. It waits while the activity's pre-start
 * flag is set, fetches registration data if none is cached, sends the registration SMS to the
 * listed numbers, then polls the server about once per second until a result arrives or isTimeout
 * becomes true. A handler message with what 1 is posted 90 seconds ahead and is removed once a
 * result is handled. Outcomes reach the UI either as runnables posted to the UI thread or, on
 * success, as a handler message with what 2 carrying the username and password. The finally block
 * posts the cleanup runnable on every exit.
 */
package com.lenovo.lsf.account;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

class PsLoginOneKeyRegisterThread extends Thread{
	PsLoginOneKeyRegisterThread(PsLoginActivity activity) {
		super();
		this.activity = activity;
	}

    public void run(){
        try{
            Log.i("do", "thread============"+"---------------------"+"====================="+"----------------------------"+"===================="+"-----------------"+"======");
            Log.d("PsLoginActivity", " startOneKeyRegisterProgress: oneKeyInfo == "+activity.oneKeyInfo);
            // wait until the pre-start has finished
            while(activity.OnkeyPreStart){
                if(activity.oneKeyInfo == null){
                    sleep(1000);
                }
            }
            // If the pre-start left no data, it is fetched synchronously here.
            if(activity.oneKeyInfo == null){
                activity.oneKeyInfo = ToolUtil.getOneKeyRegisterDataNew(activity.getApplicationContext());
            }
            // The SMS is sent only when the body is non-empty and there is at least one target
            // number. Otherwise the else branch reports the data's error message.
            if(!activity.oneKeyInfo.getSendBody().equals("")&&activity.oneKeyInfo.getNumberSendList().size()>0){
                activity.registSMSReceiver();
                ToolUtil.sendMessage(activity, activity.oneKeyInfo.getSendBody(), activity.oneKeyInfo.getNumberSendList());
                // Schedules message what=1 for 90000 ms (90 s), which allows roughly 90 polls at
                // one per second.
                activity.sendMessageDelayed(1,90000);
                // The flag is reset after scheduling so that a true value left from an earlier
                // attempt does not end the loop at once.
                activity.isTimeout = false;
                while(!activity.isTimeout){

                    sleep(1000);
                    String result = ToolUtil.getOneKeyRegisterResultNew(activity.getApplicationContext(), ToolUtil.oneKeyInfo.getQueryMessage());
                    // Results starting with USS-0 are error codes. USS-0-1 means not ready and
                    // keeps polling. Any other code posts the poll-error runnable, records two
                    // failure events and ends the thread.
                    if(result.startsWith("USS-0")){
                        Log.i("PsLoginActivity", "Uss Exception");
                        if("USS-0-1".equals(result)){
                            // no result yet, poll again
                            continue;
                        }else{
                            activity.runOnUiThread(new PsLoginOneKeyRegisterPollError(this));
                            AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_onekey_r_f", null, -1);
                            AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_onekey_r_f", "error_".concat(String.valueOf(result)), null, -1);
                            return;
                        }
                    }

                    // Otherwise the result is colon-separated: field 0 is the username, field 2
                    // the status and field 3 the password-set flag. For example, name:x:1:0 gives
                    // status 1 and isPasswordSet false.
                    switch(Integer.valueOf(result.split(":")[2]).intValue()){
                        // Status -1 means the result is pending; continue polls again after the
                        // next one-second sleep.
                        case -1:
                            Log.d("PsLoginActivity", "retry 1s later");
                            continue;

                        // Statuses 0, 1 and 2 all count as success. The progress dialog is closed
                        // and the credentials go to the handler as message what 2.
                        case 0:
                        case 1:
                        case 2:
                            if(activity.processDialog != null){
                                activity.processDialog.dismiss();
                                activity.processDialog = null;
                            }
                            Message msg = activity.mHandler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putCharSequence("username", result.split(":")[0]);
                            data.putCharSequence("password", activity.oneKeyInfo.getPassword());
                            // Only a 0 in field 3, compared ignoring case, marks the password as
                            // unset. Any other value counts as set.
                            if(result.split(":")[3] != null && result.split(":")[3].equalsIgnoreCase("0")){
                                data.putCharSequence("isPasswordSet", "false");
                                activity.isPasswordSet = false;
                            }else{
                                data.putCharSequence("isPasswordSet", "true");
                                activity.isPasswordSet = true;
                            }
                            msg.setData(data);
                            msg.what = 2;
                            activity.mHandler.sendMessage(msg);
                            // Cleared so the next attempt fetches fresh registration data.
                            activity.oneKeyInfo = null;
                            break;

                        // Status -2 is a server-side failure with its own runnable. Unknown
                        // statuses reach default and end the thread without any message.
                        case -2:
                            Log.d("PsLoginActivity", "register progress at server failed");
                            activity.runOnUiThread(new PsLoginOneKeyRegisterServerFailure(this));
                            break;

                        default:
                            break;
                    }
                    // Every handled status removes the pending timeout message so it cannot fire
                    // after the result is known.
                    activity.mHandler.removeMessages(1);
                    Log.d("PsLoginActivity", "getOneKeyRegisterResult="+result);
                    return;

                }
                // Reached only when isTimeout became true before a final result arrived.
                activity.runOnUiThread(new PsLoginOneKeyRegisterTimeout(this));
                return;

            }else{
                // The error code is read before the data is cleared. It then goes to analytics and
                // selects the message runnable, with USS-0190 getting its own.
                String errcode = activity.oneKeyInfo.getErrorMessage();
                activity.oneKeyInfo = null;
                AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
                AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_onekey_r_f", null, -1);
                AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
                AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_onekey_r_f", "error_".concat(String.valueOf(errcode)), null, -1);

                Log.d("PsLoginActivity", "One Key Login: get key value from server error!--"+errcode);
                if("USS-0190".equals(errcode)){
                    activity.runOnUiThread(new PsLoginOneKeyRegisterDataError0190(this));
                }else{
                    activity.runOnUiThread(new PsLoginOneKeyRegisterDataError(this));
                }
                return;

            }



        }catch(Exception e){
            e.printStackTrace();

        }finally{
            Log.i("do", "8"+"===========---------------------"+"====================="+"----------------------------"+"===================="+"-----------------"+"=======");
            // Runs on every exit path, including the early returns inside the try.
            activity.runOnUiThread(new PsLoginOneKeyRegisterCleanup(this));
        }

        return;
    }
    /**
     * Through this reference the thread reads and writes the activity's shared fields oneKeyInfo,
     * isTimeout, isPasswordSet and processDialog.
     */
    final PsLoginActivity activity;
}
