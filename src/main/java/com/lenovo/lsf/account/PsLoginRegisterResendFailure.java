/*
 * UI-thread runnable posted when resending the verification info fails; it opens dialog 4 unless
 * the activity's mDeadFlag is set.
 */
package com.lenovo.lsf.account;

class PsLoginRegisterResendFailure implements Runnable{
	PsLoginRegisterResendFailure(PsLoginRegisterResendThread verifyThread) {
		super();
		this.verifyThread = verifyThread;
	}

	public void run(){
		if(!verifyThread.activity.mDeadFlag)
			verifyThread.activity.showDialog(4);
	}
	final PsLoginRegisterResendThread verifyThread;
}
