/*
 * Click handler that scrolls the activity's webView back to the top-left corner (0, 0).
 */
package com.lenovo.lsf.account;

import android.view.View;

class PsLoginWebViewScrollTopListener implements View.OnClickListener {
	
	PsLoginWebViewScrollTopListener(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
	public void onClick(View v)
	{
		activity.webView.scrollTo(0, 0);
	}
}
