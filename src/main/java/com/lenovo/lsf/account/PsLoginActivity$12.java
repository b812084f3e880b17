package com.lenovo.lsf.account;

import android.view.View;

/**
 * Login button handler; starts login with false.
 */
class PsLoginActivity$12 implements View.OnClickListener {
	PsLoginActivity$12(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	@Override
	public void onClick(View paramView) {
		activity.startLoginProcess(false);
	}
}
