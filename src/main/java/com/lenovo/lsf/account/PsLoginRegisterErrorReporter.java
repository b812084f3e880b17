/*
 * Turns a registration result code into UI feedback on the UI thread. Codes 100 and 104 flag the
 * account field, 170 clears both password fields and focuses the first, 140 flags the verification
 * code, and any other code opens dialog 5.
 */
package com.lenovo.lsf.account;

class PsLoginRegisterErrorReporter implements Runnable{
	PsLoginRegisterErrorReporter(PsLoginRegisterThread registerThread, int i) {
        super();
        this.registerThread = registerThread;
        this.ret = i;
	}

	public void run(){
		if(ret == 100){
			registerThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(com.lenovo.lsf.account.PsLoginActivity.mContext, "string", "lenovouser_register_error1"));
			registerThread.activity.RegisterAccountEdit.requestFocus();
		} else if(ret == 104){
			registerThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(com.lenovo.lsf.account.PsLoginActivity.mContext, "string", "lenovouser_register_error2"));
			registerThread.activity.RegisterAccountEdit.requestFocus();
		}else if(ret == 170){
			registerThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(com.lenovo.lsf.account.PsLoginActivity.mContext, "string", "lenovouser_register_error3"));
			registerThread.activity.RegisterPasswordEdit.requestFocus();
			registerThread.activity.RegisterPasswordEdit.setText("");
			registerThread.activity.RegisterPasswordAgainEdit.setText("");
		}else if(ret == 140){
			registerThread.activity.showErrorMessage(com.lenovo.lsf.account.PsLoginActivity.getIdentifier(com.lenovo.lsf.account.PsLoginActivity.mContext, "string", "lenovouser_register_error5"));
			registerThread.activity.RegisterVerifyCodeEdit.requestFocus();
		}else{
			registerThread.activity.showDialog(5);

		}
		// The verify image is refreshed for every code.
		registerThread.activity.refreshVerifyImage();
		// For any code except -1, the typed verification code is cleared and onResume is called
		// directly.
		if(ret != -1){
			registerThread.activity.RegisterVerifyCodeEdit.setText("");
			registerThread.activity.onResume();
		}
	}

	final PsLoginRegisterThread registerThread;

	final int ret;
}
