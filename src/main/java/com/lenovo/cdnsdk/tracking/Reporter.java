/*
 * Sends tracking pings such as clicks, impressions and feedback as POST requests to a given URL,
 * each on its own thread, and reports the outcome to an optional listener.
 */
package com.lenovo.cdnsdk.tracking;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.cdnsdk.listener.CdnListener;
import com.lenovo.cdnsdk.net.SdkLogger;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public enum Reporter {
	INIT;

	/**
	 * Each call starts a new thread. Success, onError(1004) for another response code and
	 * onError(1003) or onError(1002) for a timeout or another failure are delivered on the main thread.
	 */
	public final void send(String requestUrl, CdnListener listener) {
		final String url = requestUrl;
		final CdnListener cdnListener = listener;
		new Thread(new Runnable() {
			@Override
			public final void run() {
				HttpURLConnection httpURLConnection = null;
				try {
					httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
					httpURLConnection.setRequestMethod("POST");
					// Both limits are 5000 ms; going past either raises SocketTimeoutException,
					// which maps to 1003.
					httpURLConnection.setReadTimeout(5000);
					httpURLConnection.setConnectTimeout(5000);
					// Only 200 counts as success; any other code, including other 2xx codes, falls
					// through to error 1004.
					int responseCode = httpURLConnection.getResponseCode();
					if (responseCode == 200) {
						if (cdnListener != null) {
							// A handler on the main looper moves the callback off the worker
							// thread onto the UI thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public final void run() {
									cdnListener.onSuccess("Success");
								}
							});
						}
						SdkLogger.debug("click, impression, feedback success");
						return;
					}
					if (cdnListener != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public final void run() {
								cdnListener.onError(1004);
							}
						});
					}
				} catch (final Exception e) {
					e.printStackTrace();
					if (cdnListener != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public final void run() {
								// Timeouts give 1003; bad URLs, connect failures and other I/O
								// errors give 1002.
								cdnListener.onError(e instanceof SocketTimeoutException ? 1003 : 1002);
							}
						});
					}
				}
			}
		}).start();
	}
}
