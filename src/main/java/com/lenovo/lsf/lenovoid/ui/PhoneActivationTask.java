/*
 * Submits a phone activation request in the background while a full-screen progress dialog shows.
 * onPreExecute shows the activity's progressDialog, and doInBackground sends the two strings the
 * task was executed with to the server. onPostExecute dismisses the dialog, clears the activity's
 * verifyCodeTask reference and reacts to the integer result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PhoneActivationTask extends AsyncTask {
	final ActivationbyPhoneActivity activity;

	private PhoneActivationTask(
			ActivationbyPhoneActivity hostActivity) {
		super();
		this.activity = hostActivity;
	}

	PhoneActivationTask(ActivationbyPhoneActivity hostActivity,
			byte unused) {
		this(hostActivity);
	}

	protected final Object doInBackground(Object params[]) {
		String args[];
		// The params array must be a String[] with at least two entries, passed to activePhone in
		// order.
		args = (String[]) params;
		return LenovoIdServerApi.activePhone(activity, args[0],
				args[1]);
	}

	protected final void onPostExecute(Object result) {
		Integer resultCode;
		resultCode = (Integer) result;
		activity.progressDialog.dismiss();
		LenovoLogger.logInfo("ActivationbyPhoneActivity",
				(new StringBuilder("result_activePhone:")).append(resultCode)
						.toString());
		activity.verifyCodeTask = null;
		// 0 toasts success and finishes the activity; 181 shows the wrong-captcha dialog; every
		// other code is reported as a network error.
		if (resultCode.intValue() == 0) {
			ErrorDialogs.showToast(activity, "activing_success");
			activity.finish();
		} else if (resultCode.intValue() == 181) {
			ErrorDialogs.showDialog(activity, "string_wrong_captcha");
		} else {
			ErrorDialogs.showNetworkError(activity);
		}
		return;
	}

	protected final void onPreExecute() {
		ActivationbyPhoneActivity dialogOwner = activity;
		Dialog dialog = activity.progressDialog;
		ActivationbyPhoneActivity stringSource = activity;
		DialogUtil.showFullProgressDialog(
				dialogOwner,
				dialog,
				stringSource.getString(ResourceUtil.getResourceId(
						stringSource, "string", "activing")));
	}
}
