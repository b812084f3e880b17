/*
 * Builds the service protocol URL off the UI thread through the activity's static helper. It then
 * clears the activity's task reference, attaches the activity's web view client and loads the URL.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

/**
 * @ClassName ServiceProtocolLoadTask
 * @brief ServiceProtocolLoadTask for loading protocol url
 */
final class ServiceProtocolLoadTask extends AsyncTask {

	final ServiceProtocolActivity activity;

	private ServiceProtocolLoadTask(ServiceProtocolActivity protocolActivity) {

		this.activity = protocolActivity;
	}

	/**
	 * The byte parameter is unused; it only gives package code a constructor, since the
	 * one-argument form is private.
	 */
	ServiceProtocolLoadTask(ServiceProtocolActivity protocolActivity, byte marker) {
		this(protocolActivity);
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return ServiceProtocolActivity.buildUrl(activity);
	}

	@Override
	protected final void onPostExecute(Object result) {

		String url = (String) result;

		ServiceProtocolActivity.clearLoadTask(activity);

		activity.webView.setWebViewClient(activity.webViewClient);
		activity.webView.loadUrl(url);
	}
}
