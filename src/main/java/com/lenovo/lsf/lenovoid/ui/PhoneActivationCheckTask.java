/*
 * Result handler for the phone activation service call. onPreExecute disables the resend button.
 * onPostExecute logs the integer result and passes it as a string to the activity's verify
 * listener when one is set. It then shows a message for any non-zero code and clears the
 * activity's sendCodeTask reference.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.task.ServiceTask;
import com.lenovo.lsf.lenovoid.utility.DialogCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Handles the phone check result the same way as the mail variant, but a known code other than
 * 180 is shown as a toast instead of a dialog.
 */
final class PhoneActivationCheckTask extends ServiceTask {
	final ActivationbyPhoneActivity activity;

	public PhoneActivationCheckTask(ActivationbyPhoneActivity hostActivity,
			Context context) {
		super(context);
		this.activity = hostActivity;
	}

	protected final void onPostExecute(Object result) {
		Integer resultCode;
		int messageId = 0;
		resultCode = (Integer) result;
		String logLine = (new StringBuilder("result:")).append(resultCode).toString();
		LenovoLogger.logInfo("ActivationbyPhoneActivity", logLine);
		if (activity.verifyListener != null) {
			activity.verifyListener.OnVerify(String.valueOf(resultCode));
		}
		int resultValue = resultCode.intValue();
		// The message is looked up by name, so code 181 looks for com_lenovo_lsf_error_uss_0181; a
		// result of zero or less falls back to the network error.
		if (resultValue != 0) {
			messageId = ResourceUtil
					.getResourceIdDirect(activity.getBaseContext(), "string",
							(new StringBuilder("com_lenovo_lsf_error_uss_0"))
									.append(resultCode).toString());
			if (messageId <= 0) {
				ErrorDialogs.showNetworkError(activity);
			} else if (resultCode.intValue() == 180) {
				ActivationbyPhoneActivity dialogOwner = activity;
				String errorName = (new StringBuilder("error_uss_0"))
						.append(resultCode).toString();
				int errorTextId = ResourceUtil.getResourceId(dialogOwner, "string",
						errorName);
				int okTextId = ResourceUtil.getResourceId(activity, "string", "lenovouser_btn_ok");
				DialogCallback dialogCallback = new PhoneActivationCallback(this);
				DialogUtil.showFullDialog(dialogOwner, null, errorTextId,
						null, -1, okTextId, true, dialogCallback, false);
			} else {
				// The resolved id is passed directly, so the toast shows the prefixed string, not
				// the error_uss_0 one the 180 dialog uses.
				Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
			}
		}
		// Cleared on every path, success included.
		activity.sendCodeTask = null;
		return;

	}


	protected final void onPreExecute() {
		super.onPreExecute();
		// This task never re-enables the button; ResendCountDownTimer.onFinish calls
		// resetResendButton.
		activity.resendButton.setEnabled(false);
	}

}
