/*
 * Login activity that stores itself in a public static field at the end of onCreate and clears
 * that field when finish is called.
 */
package com.lenovo.browser.userid;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.lsf.account.PsLoginActivity;

public class MockPsLoginActivity extends PsLoginActivity {

	public static Activity currentInstance = null;

	@Override
	public void finish() {
		currentInstance = null;
		super.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentInstance = this;
	}


}
