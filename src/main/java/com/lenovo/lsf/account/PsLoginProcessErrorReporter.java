/*
 * Turns a login error code into user feedback on the UI thread; PsLoginProcessThread posts it when
 * the result starts with USS. Codes are compared ignoring case. Most codes show a string-resource
 * error message and move focus to the account or password field. USS-0105 also opens dialog 2,
 * USS-0110 shows a short toast, and USS-0999 shows a toast and then finishes the login with the
 * code. Any other code opens dialog 1.
 */
package com.lenovo.lsf.account;

import android.widget.Toast;

class PsLoginProcessErrorReporter implements Runnable{
	PsLoginProcessErrorReporter(PsLoginProcessThread loginThread, String s) {
        super();
        this.loginThread = loginThread;
        this.data = s;
	}

	public void run(){
		// Nothing is shown once the activity's mDeadFlag is set.
		if(!loginThread.activity.mDeadFlag){
			if(data.equalsIgnoreCase("USS-0100")){
				loginThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_login_error7"));
				loginThread.activity.LoginAccountEdit.requestFocus();
			}else
				if(data.equalsIgnoreCase("USS-0101")){
					// For USS-0101, a different message is chosen when a SIM is ready and the
					// device language is zh-CN.
					String language = com.lenovo.lsf.util.PsDeviceInfo.getLanguage(loginThread.activity);
					if(PsLoginActivity.isSimReady(loginThread.activity) && language.equalsIgnoreCase("zh-CN"))
						loginThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "login_password_error"));
					else
						loginThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_login_error2"));
					loginThread.activity.LoginPasswordEdit.requestFocus();
				}else
					if(data.equalsIgnoreCase("USS-0103")){
						loginThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_login_error1"));
						loginThread.activity.LoginAccountEdit.requestFocus();
					}else
						if(data.equalsIgnoreCase("USS-0151"))
							loginThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_login_error6"));
						else
							if(data.equalsIgnoreCase("USS-0111"))
								loginThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_login_error8"));
							else
								if(data.equalsIgnoreCase("USS-0105")){
									loginThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_login_error3"));
									loginThread.activity.showDialog(2);
								}else
									if(data.equalsIgnoreCase("USS-0110")){
			                            // The toast is created with empty text, and its text is
			                            // set afterwards from the resolved string.
			                            Toast toast=Toast.makeText(loginThread.activity, "", Toast.LENGTH_SHORT);  
			                            toast.setText(loginThread.activity.getResources().getString(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_onekey_imeiinvalid")));  
			                            toast.show();  
									}else
										if(data.equalsIgnoreCase("USS-0999")){
											// USS-0999 clears mRequestNewAccount before
											// finishLogin, whereas the success path in
											// PsLoginProcessThread sets it.
											loginThread.activity.mRequestNewAccount = false;
											Toast toast=Toast.makeText(loginThread.activity, "", Toast.LENGTH_SHORT);  
											toast.setText(loginThread.activity.getResources().getString(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "psauthen_text20")));  
											toast.show();
										    loginThread.activity.finishLogin(true,data);
										}else
											loginThread.activity.showDialog(1);
		}
	}
	final PsLoginProcessThread loginThread;

	final String data;
}
