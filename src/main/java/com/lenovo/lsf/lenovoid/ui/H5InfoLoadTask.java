/*
 * Gets a service ticket, exchanges it for an SDK code and loads the H5 info page built from that
 * code into the activity's WebView. The loading dialog from onPreExecute is closed here only on
 * failure; on success H5InfoWebViewClient closes it when the page finishes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class H5InfoLoadTask extends AsyncTask {

	H5InfoLoadTask(AccountH5InfoActivity accountH5InfoActivity) {
		this.activity = accountH5InfoActivity;
	}

	final AccountH5InfoActivity activity;

	protected final Object doInBackground(Object[] params) {
		// The ticket is stored on the activity, not kept in the task.
		this.activity.stInfo = NormalSingleUserAuth.fetchStForCurrentUser(this.activity,
				"lenovoid_example.lenovo.com", true);

		return LenovoIdServerApi.getSdkCode(this.activity, this.activity.stInfo.getSt());
	}

	protected final void onPostExecute(Object result) {
		String code = (String) result;
		// Clears the activity's reference to this task before handling the result.
		AccountH5InfoActivity.clearH5InfoTask(this.activity);
		// A null code is treated as a network error.
		if (code != null) {
			String url = this.activity.buildH5InfoUrl(code);
			// The client is set before loadUrl so the first page's finish callback dismisses the
			// loading dialog.
			this.activity.webView.setWebViewClient(this.activity.webViewClient);
			this.activity.webView.loadUrl(url);
		} else {
			LoadingDialog.dismiss();
			ErrorDialogs.showNetworkError(this.activity);
		}
	}

	protected final void onPreExecute() {
		LoadingDialog.show(this.activity, this.activity.getStringResource("common_msg_loading"));
	}
}
