/*
 * UI-thread runnable that shows a short toast with the registration-success string;
 * PsLoginRegisterThread posts it when registration returns 0.
 */
package com.lenovo.lsf.account;

import android.widget.Toast;

class PsLoginRegisterSuccessToast implements Runnable{
	PsLoginRegisterSuccessToast(PsLoginRegisterThread registerThread) {
        super();
        this.registerThread = registerThread;
	}

	public void run(){
		Toast.makeText(registerThread.activity, com.lenovo.lsf.account.PsLoginActivity.getIdentifier(com.lenovo.lsf.account.PsLoginActivity.mContext, "string", "registersuccess_string_success"), Toast.LENGTH_SHORT).show();
	}
	final PsLoginRegisterThread registerThread;
}
