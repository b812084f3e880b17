package com.lenovo.lsf.account;

import android.content.Context;
import android.util.Log;

final class LenovoIDSdkInnerService$1 extends Thread {
	final Context context;
	final String username;
	final String tgtData;
	
	LenovoIDSdkInnerService$1(Context context,String userName,String tgtData) {
		this.context = context;
		this.username = userName;
		this.tgtData = tgtData;
	}
	
	public void run() {
	    Log.d("test", " logout case 1");
		PsUserServerRequestL.logout(context, username, tgtData);
	}
}
