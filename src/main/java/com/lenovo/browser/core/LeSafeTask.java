/*
 * AsyncTask whose stages all check LeSafeBox for the context captured when the task is built.
 * While that context is disabled, start does nothing. A task already running then skips its
 * before-run hook, returns null from the background work, and drops its progress and result.
 */
package com.lenovo.browser.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public abstract class LeSafeTask extends AsyncTask<String, Integer, String> {

    /**
     * Taken from CoreContext at construction, so enabling or disabling that context later affects
     * tasks already built.
     */
    private Context context = CoreContext.sContext;

    protected abstract String computeResult(String... strings);

    protected abstract void onBeforeRun();

    protected abstract void onResultReceived(String result);

    protected abstract void onProgressReceived(Integer... values);

    protected String dispatchBackground(String... strings) {
        if (!LeSafeBox.isEnabled(context)) {
            return null;
        }
        return computeResult(strings);
    }

    protected void dispatchResult(String result) {
        if (!LeSafeBox.isEnabled(context)) {
            return;
        }
        onResultReceived(result);
    }

    protected void dispatchProgress(Integer... values) {
        if (!LeSafeBox.isEnabled(context)) {
            return;
        }
        onProgressReceived(values);
    }

    @SuppressLint("NewApi")
    public void start(String... params) {
    	if (!LeSafeBox.isEnabled(context)) {
    		return;
    	}
    	// On API 10 and below, execute is used because executeOnExecutor exists only from API 11.
    	// Newer versions name the thread pool so tasks run in parallel.
    	if (Build.VERSION.SDK_INT <= 10) {
			super.execute(params);
    	} else {
    		super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    	}
    }


    @Override
    protected String doInBackground(String... params) {
        return dispatchBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        dispatchResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (!LeSafeBox.isEnabled(context)) {
            return;
        }
        onBeforeRun();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dispatchProgress(values);
    }
}
