/*
 * Logs out the activity's account in the background and then, whatever the result, returns to the
 * login screen. The pre-binding activity's task reference is cleared, PsLoginActivity is started
 * with the same request id, and the current activity finishes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class LogoutTask extends AsyncTask<String, Integer, Object> {
    final PreAccountBindingActivity activity;

    private LogoutTask(PreAccountBindingActivity activity) {
        super();
        this.activity = activity;
    }

    LogoutTask(PreAccountBindingActivity activity, byte unused) {
        this(activity);
    }

    protected final void onPreExecute() {
    }

    protected final Object doInBackground(String[] params) {
        LenovoLogger.logDebug("RealnameAuthActivity", "user choosed logout");
        // The third argument is passed as true; the returned object is ignored by onPostExecute.
        return NormalSingleUserAuthHelper.logout(this.activity, this.activity.account, true);
    }

    protected final void onPostExecute(Object result) {
        PreAccountBindingActivity.clearChangeAccountTask(this.activity);
        Intent loginIntent = new Intent(this.activity, PsLoginActivity.class);
        loginIntent.putExtra("rid", this.activity.requestId);
        this.activity.startActivity(loginIntent);
        this.activity.finish();
    }
}
