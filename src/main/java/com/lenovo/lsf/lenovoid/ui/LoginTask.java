/*
 * Signs in on a worker thread through NormalSingleUserAuthHelper.getServiceStInfo with params[0],
 * the stored account and the activity's package name and signature, then dismisses the
 * LoadingDialog and passes the outcome to finishWithResult.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class LoginTask extends AsyncTask<String, Integer, Object> {
    final PsLoginActivity activity;
    final String account;

    LoginTask(PsLoginActivity activity, String account) {
        super();
        this.activity = activity;
        this.account = account;
    }

    protected final Object doInBackground(String[] params) {
        return NormalSingleUserAuthHelper.getServiceStInfo(this.activity, params[0], this.account, null, activity.appPackageName, activity.appSign);
    }

    protected final void onPostExecute(Object result) {
        LoadingDialog.dismiss();
        // The result is cast to STInfo; a null result would throw NullPointerException at
        // isStinfo().
        this.activity.finishWithResult(((STInfo)result).isStinfo(), ((STInfo)result));
    }
}
