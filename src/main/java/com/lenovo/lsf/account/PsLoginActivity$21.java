package com.lenovo.lsf.account;

import android.util.Log;
import android.view.View;

/**
 * Click handler that starts one-key registration.
 */
class PsLoginActivity$21 implements View.OnClickListener {
	
	PsLoginActivity$21(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
       public void onClick(View v) {
		Log.i("do", "===================---------------------=====================----------------------------====================-----------------===================-");
		activity.startOneKeyRegisterProgress();
       }
}
