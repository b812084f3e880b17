/*
 * Sends a logout request for one user and its ticket data on a separate thread, once a caller
 * invokes start().
 */
package com.lenovo.lsf.account;

import android.content.Context;

final class LenovoIDSdkInnerLogout2Thread extends Thread {
	final Context context;
	final String username;
	final String tgtData;
	LenovoIDSdkInnerLogout2Thread(Context context,String userName,String tgtData) {
		this.context = context;
		this.username = userName;
		this.tgtData = tgtData;
	}
	
	@Override 
	public void run() {
		// Final fields are set before start(), so run() sees them without extra synchronization.
		PsUserServerRequestL.logout(context, username, tgtData);
	}
}
