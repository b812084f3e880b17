/*
 * Asks the server, with a freshly fetched service ticket, whether the user has a security question
 * set, and updates the guard row on the account screen. onPostExecute clears the activity's
 * accountInfoTask and does nothing more when the activity is finishing or the reply is null. "1"
 * shows the row as set, "-1" highlights it as unset, and any other reply highlights it and shows a
 * network error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class SafeQuestionTask extends AsyncTask {

	private SafeQuestionTask(AccountInfoActivity hostActivity)
    {
        activity = hostActivity;
    }

	SafeQuestionTask(AccountInfoActivity hostActivity, byte unused) {
		this(hostActivity);
	}

	final AccountInfoActivity activity;

	protected final Object doInBackground(Object[] params) {
		STInfo stInfo = NormalSingleUserAuth.fetchStForCurrentUser(SafeQuestionTask.this.activity,
				"lenovoid_example.lenovo.com", true);
		return LenovoIdServerApi.hasSafeQuestion(SafeQuestionTask.this.activity,
				"lenovoid_example.lenovo.com", stInfo.getSt());
	}

	protected final void onPostExecute(Object result) {
		
		String reply = (String) result;
		this.activity.accountInfoTask = null;
		if (!SafeQuestionTask.this.activity.isFinishing()) {
			if (reply != null) {
				LenovoLogger.logError("AccountInfoActivity", "HasSafeQuestionTask:" + reply);
				// "1" sets mailBound, switches the state text to "modify" and hides the highlight.
				if (reply.equals("1")) {
					SafeQuestionTask.this.activity.mailBound = true;

						SafeQuestionTask.this.activity.guardState
							.setText(SafeQuestionTask.this.activity.getStringResource("info_modify"));
                    SafeQuestionTask.this.activity.guardHighlight.setVisibility(View.INVISIBLE);

				} else if (reply.equals("-1")) {
					SafeQuestionTask.this.activity.mailBound = false;
					SafeQuestionTask.this.activity.guardHighlight.setVisibility(View.VISIBLE);
					SafeQuestionTask.this.activity.guardState.setText(
							SafeQuestionTask.this.activity.getStringResource("info_set"));
				}
				else
				{
					// Any other reply is treated as a failed request, and the state text is left
					// as it was.
					SafeQuestionTask.this.activity.mailBound = false;
					SafeQuestionTask.this.activity.guardHighlight.setVisibility(View.VISIBLE);
					ErrorDialogs.showNetworkError(this.activity);
				}
			}
		}
	}

	/**
	 * Nothing to prepare; no dialog is shown for this check.
	 */
	protected final void onPreExecute() {
	}
}
