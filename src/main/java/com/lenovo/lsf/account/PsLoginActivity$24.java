package com.lenovo.lsf.account;

import android.view.View;

class PsLoginActivity$24 implements View.OnClickListener {
	
	PsLoginActivity$24(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
	public void onClick(View paramView)
	{
		activity.webView.scrollTo(0, 0);
	}
}
