/*
 * UI-thread runnable posted after a successful resend; it opens dialog 3 unless the activity's
 * mDeadFlag is set.
 */
package com.lenovo.lsf.account;

class PsLoginRegisterResendSuccess implements Runnable{
	PsLoginRegisterResendSuccess(PsLoginRegisterResendThread verifyThread) {
        super();
        this.verifyThread = verifyThread;
	}

	public void run(){
		if(!verifyThread.activity.mDeadFlag)
			verifyThread.activity.showDialog(3);
	}
	final PsLoginRegisterResendThread verifyThread;
}
