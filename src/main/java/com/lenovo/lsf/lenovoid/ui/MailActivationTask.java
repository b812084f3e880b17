/*
 * Handles the result of a mail activation service call on the UI thread. It logs the integer
 * result and passes it as a string to the activity's verify listener if one is set. A non-zero
 * code is turned into a message by looking up a string resource named after the code. The
 * activity's reference to this task is cleared at the end.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;

import com.lenovo.lsf.lenovoid.userauth.task.ServiceTask;
import com.lenovo.lsf.lenovoid.utility.DialogCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class MailActivationTask extends ServiceTask {
	final ActivationbyMailActivity activity;

	public MailActivationTask(ActivationbyMailActivity hostActivity,
			Context context) {
		super(context);
		this.activity = hostActivity;
	}

	protected final void onPostExecute(Object result) {
		Integer resultCode;
		String errorName;
		resultCode = (Integer) result;
		LenovoLogger.logInfo("ActivationbyMailActivity", (new StringBuilder())
				.append("result:").append(resultCode).toString());
		if (activity.verifyListener != null) {
			activity.verifyListener.OnVerify(String.valueOf(resultCode));
		}
		int resultValue = resultCode.intValue();
		errorName = null;
		// Code 0 shows nothing. Otherwise the name is the prefix plus the code, so 180 looks up
		// com_lenovo_lsf_error_uss_0180, and a lookup of zero or less shows the generic network
		// error.
		if (resultValue != 0) {
			int errorStringId = ResourceUtil
					.getResourceIdDirect(activity.getBaseContext(), "string",
							(new StringBuilder("com_lenovo_lsf_error_uss_0"))
									.append(resultCode).toString());
			errorName = null;
			if (errorStringId <= 0) {
				ErrorDialogs.showNetworkError(activity);
				errorName = null;
			} else if (resultCode.intValue() == 180) {
				ActivationbyMailActivity dialogOwner = activity;
				int errorTextId = ResourceUtil.getResourceId(dialogOwner, "string",
						(new StringBuilder("error_uss_0")).append(resultCode)
								.toString());
				int okTextId = ResourceUtil.getResourceId(activity, "string",
						"lenovouser_btn_ok");
				DialogCallback dialogCallback = new MailActivationCallback(
						this);
				DialogUtil.showFullDialog(dialogOwner, null, errorTextId,
						null, -1, okTextId, true, dialogCallback, false);
				errorName = null;
			} else {
				// Other known codes are shown below by name through ErrorDialogs, using the name
				// without the com_lenovo_lsf_ prefix.
				errorName = (new StringBuilder("error_uss_0")).append(resultCode)
						.toString();
			}
		}
		if (errorName != null) {
			ErrorDialogs.showDialog(activity, errorName);
		}
		// Runs on every path, success included.
		ActivationbyMailActivity.clearMailTask(activity);
		return;
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
