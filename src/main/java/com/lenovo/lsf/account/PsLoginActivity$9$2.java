package com.lenovo.lsf.account;

/**
 * Shows dialog 3 when verify info succeeds, unless the activity is already dead.
 */
class PsLoginActivity$9$2 implements Runnable{
	PsLoginActivity$9$2(PsLoginActivity$9 anonymous9) {
        super();
        this.verifyThread = anonymous9;
	}

	public void run(){
		if(!verifyThread.activity.mDeadFlag)
			verifyThread.activity.showDialog(3);
	}
	final PsLoginActivity$9 verifyThread;
}
