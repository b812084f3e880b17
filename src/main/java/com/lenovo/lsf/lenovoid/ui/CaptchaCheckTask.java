/*
 * Checks the code typed on step three against the server and moves on to step four when it
 * matches. doInBackground sends verifyCode with newAccountName and the country code, and a server
 * result of 0 becomes true. onPostExecute dismisses the loading dialog and calls
 * clearCodeCheckTask before branching.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class CaptchaCheckTask extends AsyncTask {

	private CaptchaCheckTask(UpdateAccountNameActivityStepThird hostActivity) {
		activity = hostActivity;
	}

	CaptchaCheckTask(UpdateAccountNameActivityStepThird hostActivity, byte unused) {
		this(hostActivity);
	}

	protected final void onPreExecute() {
		LoadingDialog.show(activity, ResourceUtil.getResourceIdDirect(activity, "string", "com_lenovo_lsf_string_captcha_checking"));
		// The input is read here on the UI thread, so doInBackground only reads the verifyCode
		// field and never touches the view.
		activity.verifyCode = activity.codeInput.getText().toString().trim();
	}

	protected final Object doInBackground(Object params[]) {
		// Every non-zero result, whatever its cause, becomes false and ends in the wrong-code
		// dialog.
		return LenovoIdServerApi.validVerifyCode(activity,
				activity.newAccountName, activity.verifyCode, Utility.getCountryCode())==0;
	}

	protected final void onPostExecute(Object result)
	{
		Boolean codeValid;
		codeValid = ((Boolean)result).booleanValue();
		LoadingDialog.dismiss();
		UpdateAccountNameActivityStepThird.clearCodeCheckTask(activity);
		if (codeValid)
			UpdateAccountNameActivityStepThird.startStepForth(activity);
		else
			ErrorDialogs.showDialog(activity, "string_wrong_captcha");
	}

	final UpdateAccountNameActivityStepThird activity;
}
