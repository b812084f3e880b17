package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Submits the phone activation with params[0] and params[1], and shows progress while it runs.
 */
final class PhoneActivationTask extends AsyncTask {
	final ActivationbyPhoneActivity activity;

	private PhoneActivationTask(
			ActivationbyPhoneActivity activitybyphoneactivity) {
		super();
		this.activity = activitybyphoneactivity;
	}

	PhoneActivationTask(ActivationbyPhoneActivity activitybyphoneactivity,
			byte byte0) {
		this(activitybyphoneactivity);
	}

	protected final Object doInBackground(Object aobj[]) {
		String aobj1[];
		// The caller must pass at least two strings, or indexing throws.
		aobj1 = (String[]) aobj;
		return LenovoIdServerApi.activePhone(activity, aobj1[0],
				aobj1[1]);
	}

	protected final void onPostExecute(Object obj) {
		Integer integer;
		integer = (Integer) obj;
		activity.progressDialog.dismiss();
		LenovoLogger.logInfo("ActivationbyPhoneActivity",
				(new StringBuilder("result_activePhone:")).append(integer)
						.toString());
		activity.verifyCodeTask = null;
		// 0 means success and closes the screen, 181 means a wrong captcha, and any other code is
		// shown as a network error.
		if (integer.intValue() == 0) {
			ErrorDialogs.showToast(activity, "activing_success");
			activity.finish();
		} else if (integer.intValue() == 181) {
			ErrorDialogs.showDialog(activity, "string_wrong_captcha");
		} else {
			ErrorDialogs.showNetworkError(activity);
		}
		return;
	}

	protected final void onPreExecute() {
		ActivationbyPhoneActivity activitybyphoneactivity = activity;
		Dialog dialog = activity.progressDialog;
		ActivationbyPhoneActivity activitybyphoneactivity1 = activity;
		DialogUtil.showFullProgressDialog(
				activitybyphoneactivity,
				dialog,
				activitybyphoneactivity1.getString(ResourceUtil.getResourceId(
						activitybyphoneactivity1, "string", "activing")));
	}
}
