/*
 * Sends the same logout request on a separate thread after start(), but first writes a debug log
 * line.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.util.Log;

final class LenovoIDSdkInnerLogoutThread extends Thread {
	final Context context;
	final String username;
	final String tgtData;
	
	LenovoIDSdkInnerLogoutThread(Context context,String userName,String tgtData) {
		this.context = context;
		this.username = userName;
		this.tgtData = tgtData;
	}
	
	public void run() {
	    // This log line is written before the request, so it appears even when the logout call
	    // fails.
	    Log.d("test", " logout case 1");
		PsUserServerRequestL.logout(context, username, tgtData);
	}
}
