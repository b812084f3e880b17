package com.lenovo.lsf.account;

/**
 * Shows dialog 4 when verify info fails, but only while the activity is alive.
 */
class PsLoginActivity$9$1 implements Runnable{
	PsLoginActivity$9$1(PsLoginActivity$9 anonymous9) {
		super();
		this.verifyThread = anonymous9;
	}

	public void run(){
		if(!verifyThread.activity.mDeadFlag)
			verifyThread.activity.showDialog(4);
	}
	final PsLoginActivity$9 verifyThread;
}
