/*
 * Fetches a country code string from the server while a loading dialog shows. It then builds a URL
 * from that string and loads it in the activity's web view, or reports a network error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class CountryCodeLoadTask extends AsyncTask {
	final CountryCodeH5Activity activity;

	CountryCodeLoadTask(CountryCodeH5Activity hostActivity) {
		super();
		this.activity = hostActivity;
	}

	protected final Object doInBackground(Object params[]) {
		return LenovoIdServerApi.getSdkCode(activity, "country");
	}

	protected final void onPostExecute(Object result) {
		String url;
		String countryCode = (String) result;
		activity.loadTask = null;
		// On success the loading dialog stays up until CountryWebViewClient dismisses it when the
		// page finishes; a null code closes it here.
		if (countryCode != null) {
			url = activity.buildCountryUrl(countryCode);
			// The client is set before loadUrl so that the first page's callbacks reach it.
			activity.webView.setWebViewClient(activity.webViewClient);
			(activity.webView).loadUrl(url);
		} else {
			LoadingDialog.dismiss();
			ErrorDialogs.showNetworkError(activity);
		}
		return;
	}

	protected final void onPreExecute() {
		LoadingDialog
				.show(activity, activity.getStringResource("common_msg_loading"));
	}
}
