/*
 * Submits the real-name authentication for RealnameAuthSecondActivity. onPreExecute shows a
 * loading dialog. doInBackground fetches a service token for the current user and sends it with
 * the two string parameters. onPostExecute closes the dialog and maps the reply. Only a reply of 1
 * sets RESULT_OK and finishes the activity; every other reply leaves it open with a dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class RealnameSubmitTask extends AsyncTask
{
	final RealnameAuthSecondActivity activity;

	private RealnameSubmitTask(RealnameAuthSecondActivity hostActivity)
	{
		activity = hostActivity;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		String response = null;
		String[] data = (String[]) params;
		// With a null array or fewer than two parameters, no request is made, and the null reply
		// ends in the generic failure dialog.
		if((data != null) && (data.length >= 2))
		{
			STInfo info = NormalSingleUserAuth.fetchStForCurrentUser(activity, "account-realm.example", true);
			String appKey = AppConstants.appKey;
			response = LenovoIdServerApi.realNameAuthenticate(activity, "account-realm.example", info.getSt(), data[0], data[1], appKey);
		}
		return response;
	}

	@Override
	protected final void onPostExecute(Object result)
	{

		String state = (String) result;
		RealnameAuthSecondActivity.clearSubmitTask(activity);
		LenovoLogger.logDebug("RealnameAuthSecondActivity", (new StringBuilder("RealNameTask:")).toString() + state);
		LoadingDialog.dismiss();
		// -1 shows realname_already, USS-0140 shows the wrong-captcha dialog and USS-0100 the
		// account-pattern dialog. Everything else, null included, is logged and shown as a failed
		// authentication.
		if ("1".equals(state))
		{
			ErrorDialogs.showToast(activity, "realname_authenticate_success");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
		else
		{
			if ("-1".equals(state))
				ErrorDialogs.showDialog(activity, "realname_already");
			else
			{
				if ("USS-0140".equals(state))
					ErrorDialogs.showDialog(activity, "string_wrong_captcha");
				else
				{
					if ("USS-0100".equals(state))
						ErrorDialogs.showDialog(activity, "string_account_pattern_is_wrong");
					else
					{
						LenovoLogger.logDebug("RealnameAuthSecondActivity", state);
						ErrorDialogs.showDialog(activity, "realname_authenticate_fail");
					}
				}
			}
		}
	}

	@Override
	protected final void onPreExecute()
	{
		Context context = activity;
		int messageId = activity.getStringResource("realname_authorizing");
		LoadingDialog.show(context, messageId);
	}

	RealnameSubmitTask(RealnameAuthSecondActivity hostActivity, byte unused)
	{
		this(hostActivity);
	}
}
