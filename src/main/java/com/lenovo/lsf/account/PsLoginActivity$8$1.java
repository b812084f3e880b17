package com.lenovo.lsf.account;

import android.widget.Toast;

/**
 * Shows a short toast that registration succeeded.
 */
class PsLoginActivity$8$1 implements Runnable{
	PsLoginActivity$8$1(PsLoginActivity$8 anonymous8) {
        super();
        this.registerThread = anonymous8;
	}

	public void run(){
		Toast.makeText(registerThread.activity, com.lenovo.lsf.account.PsLoginActivity.getIdentifier(com.lenovo.lsf.account.PsLoginActivity.mContext, "string", "registersuccess_string_success"), 0).show();
	}
	final PsLoginActivity$8 registerThread;
}
