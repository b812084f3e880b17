/*
 * AsyncTask with empty hooks that subclasses override. It maps each AsyncTask stage to a hook:
 * onPrepare, runInBackground, onProgress and onResult. start picks execute or executeOnExecutor by
 * API level so tasks use the thread pool on newer versions. By default the background work returns
 * null.
 */
package com.lenovo.browser.core;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class LeTask extends AsyncTask<String, Integer, String> {
    protected String runInBackground(String... params) {
        return null;
    }

    protected void onResult(String result) {
    }

    protected void onProgress(Integer... values) {
    }

    /** Runs on the calling thread before the background work starts. */
    protected void onPrepare() {
    }

	@SuppressLint("NewApi")
    public void start(String... params) {
    	if (Build.VERSION.SDK_INT <= 10) {
			super.execute(params);
    	} else {
    		super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    	}
    }


    /**
     * Overridden empty, so a cancelled task runs no hook and onResult is skipped.
     */
    @Override
    protected void onCancelled() {
    }

    @Override
    protected String doInBackground(String... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }

    @Override
    protected void onPreExecute() {
        onPrepare();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgress(values);
    }
}
