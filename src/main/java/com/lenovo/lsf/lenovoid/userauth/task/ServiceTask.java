package com.lenovo.lsf.lenovoid.userauth.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;

/**
 * Async task whose first parameter is passed to getVerifyCodeOrLink. Subclasses handle the result.
 */
public abstract class ServiceTask extends AsyncTask {
    private Context context;

    public ServiceTask(Context context) {
        this.context = context;
    }

    protected Object doInBackground(Object[] params) {
        // Callers must execute with String arguments. A non-String first argument throws
        // ClassCastException here.
        String firstParam = (String) params[0];
        return LenovoIdServerApi.getVerifyCodeOrLink(this.context, firstParam);
    }
}
