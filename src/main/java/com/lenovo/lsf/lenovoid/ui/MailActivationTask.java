package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;

import com.lenovo.lsf.lenovoid.userauth.task.ServiceTask;
import com.lenovo.lsf.lenovoid.utility.DialogCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Shows the result of the mail activation check and passes the code to any listener first.
 */
final class MailActivationTask extends ServiceTask {
	final ActivationbyMailActivity activity;

	public MailActivationTask(ActivationbyMailActivity activitybymailactivity,
			Context context) {
		super(context);
		this.activity = activitybymailactivity;
	}

	protected final void onPostExecute(Object obj) {
		Integer integer;
		String s;
		integer = (Integer) obj;
		LenovoLogger.logInfo("ActivationbyMailActivity", (new StringBuilder())
				.append("result:").append(integer).toString());
		if (activity.verifyListener != null) {
			activity.verifyListener.OnVerify(String.valueOf(integer));
		}
		int i = integer.intValue();
		s = null;
		// A result of 0 means success and no dialog is shown.
		if (i != 0) {
			// A code with no matching error string is treated as a network error; 180 =
			// "error_uss_0180".
			int j = ResourceUtil
					.getResourceIdDirect(activity.getBaseContext(), "string",
							(new StringBuilder("com_lenovo_lsf_error_uss_0"))
									.append(integer).toString());
			s = null;
			if (j <= 0) {
				ErrorDialogs.showNetworkError(activity);
				s = null;
			} else if (integer.intValue() == 180) {
				ActivationbyMailActivity activitybymailactivity = activity;
				int s1 = ResourceUtil.getResourceId(activitybymailactivity, "string",
						(new StringBuilder("error_uss_0")).append(integer)
								.toString());
				int s2 = ResourceUtil.getResourceId(activity, "string",
						"lenovouser_btn_ok");
				DialogCallback dialogcallback = new MailActivationCallback(
						this);
				DialogUtil.showFullDialog(activitybymailactivity, null, s1,
						null, -1, s2, true, dialogcallback, false);
				s = null;
			} else {
				s = (new StringBuilder("error_uss_0")).append(integer)
						.toString();
			}
		}
		if (s != null) {
			ErrorDialogs.showDialog(activity, s);
		}
		// Runs on every path, after any dialog has been shown.
		ActivationbyMailActivity.clearMailTask(activity);
		return;
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
