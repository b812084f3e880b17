/*
 * Background thread that loads one-key registration data into the activity's oneKeyInfo, keeping
 * OnkeyPreStart true while the load runs.
 */
package com.lenovo.lsf.account;

class PsLoginOneKeyPreloadThread extends Thread {
	
	PsLoginOneKeyPreloadThread(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
	public void run() {
		try {
			activity.OnkeyPreStart = true;
			activity.oneKeyInfo = ToolUtil.getOneKeyRegisterDataNew(activity.getApplicationContext());
		} catch (Exception e) {
			// on failure the one-key info is left unchanged
			return;
		} finally {
			// Runs in finally, so the flag is cleared after a successful load and after an
			// exception alike.
			activity.OnkeyPreStart = false;
		}
	}

}
