package com.lenovo.browser.core;

import android.os.AsyncTask;

/**
 * AsyncTask base of the newer code; processInBackground is the hook that subclasses may route
 * their doInBackground through.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected Result processInBackground(Params... params) {
		return null;
	}
}
