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

	public PhoneActivationCheckTask(ActivationbyPhoneActivity activitybyphoneactivity,
			Context context) {
		super(context);
		this.activity = activitybyphoneactivity;
	}

	protected final void onPostExecute(Object obj) {
		Integer integer;
		int i = 0;
		integer = (Integer) obj;
		String s1 = (new StringBuilder("result:")).append(integer).toString();
		LenovoLogger.logInfo("ActivationbyPhoneActivity", s1);
		if (activity.verifyListener != null) {
			activity.verifyListener.OnVerify(String.valueOf(integer));
		}
		int j = integer.intValue();
		if (j != 0) {
			i = ResourceUtil
					.getResourceIdDirect(activity.getBaseContext(), "string",
							(new StringBuilder("com_lenovo_lsf_error_uss_0"))
									.append(integer).toString());
			if (i <= 0) {
				ErrorDialogs.showNetworkError(activity);
			} else if (integer.intValue() == 180) {
				ActivationbyPhoneActivity activitybyphoneactivity = activity;
				String s2 = (new StringBuilder("error_uss_0"))
						.append(integer).toString();
				int s3 = ResourceUtil.getResourceId(activitybyphoneactivity, "string",
						s2);
				int s4 = ResourceUtil.getResourceId(activity, "string", "lenovouser_btn_ok");
				DialogCallback dialogcallback = new PhoneActivationCallback(this);
				DialogUtil.showFullDialog(activitybyphoneactivity, null, s3,
						null, -1, s4, true, dialogcallback, false);
			} else {
				Toast.makeText(activity, i, Toast.LENGTH_SHORT).show();
			}
		}
		activity.sendCodeTask = null;
		return;

	}


	protected final void onPreExecute() {
		super.onPreExecute();
		// The resend button stays disabled until other code re-enables it.
		activity.resendButton.setEnabled(false);
	}

}
