/*
 * Completes an SSO login that came with a rid, off the UI thread. It fetches st data for the
 * logged-in username and passes it to finishLogin. If the reply does not start with "USS", it also
 * saves the username and sets mRequestNewAccount before that call. Last, it dismisses the progress
 * dialog if the activity is not dead.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.util.Log;

import com.lenovo.lsf.account.model.LoginResultInfo;

class PsLoginWeiboSsoFinishThread extends Thread {
    PsLoginWeiboSsoFinishThread(PsLoginActivity$WeiboSsoLoginTask weiboSsoLoginTask, LoginResultInfo result) {
		this.task = weiboSsoLoginTask;
		this.result = result;
	}

	public void run() 
	{
		Log.d("PsLoginActivity", "HHHHHHHHH weibo ssologin username =======  " + task.username);
		String stData = LenovoIDSdkInnerService.getStData(task.activity, PsLoginActivity.rid, result.getUsername());
		// finishLogin receives true in both branches; only the non-"USS" branch saves the account
		// and requests a new account.
		if (stData.substring(0, 3).equalsIgnoreCase("USS")) {
	    	task.activity.finishLogin(true, stData);
		} else {
			// 回传登录成功后,保存用户账号
			AccountDbStorage.setMetaValue(task.activity, "UserName", result.getUsername());
			// The flag is set before finishLogin, so that call can read it.
			task.activity.mRequestNewAccount = true;
            task.activity.finishLogin(true, stData);
		}

		if (!task.activity.mDeadFlag && task.activity.processDialog != null) {
			task.activity.processDialog.dismiss();
			task.activity.processDialog = null;
		}
	}
	
	final LoginResultInfo result;
	final PsLoginActivity$WeiboSsoLoginTask task;

}
