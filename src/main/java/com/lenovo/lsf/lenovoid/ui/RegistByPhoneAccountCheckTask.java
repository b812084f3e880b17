/*
 * Checks in the background whether the phone account typed on the registration screen already
 * exists. The account text is read on the UI thread in onPreExecute, the server lookup runs in
 * doInBackground, and onPostExecute clears the activity's reference to this task before acting on
 * the returned code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class RegistByPhoneAccountCheckTask extends AsyncTask {
    private String account;
    final RegistByPhoneActivity activity;

    private RegistByPhoneAccountCheckTask(final RegistByPhoneActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only gives a package-visible constructor while the
     * one-argument one stays private.
     */
    RegistByPhoneAccountCheckTask(final RegistByPhoneActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return LenovoIdServerApi.isAccountExist(activity, account);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer ret = (Integer) result;
        RegistByPhoneActivity.clearCheckAccountTask(activity);
        int tipString;
        // Code 103 opens the second registration step, passing rid, package name and account; 0
        // shows the already-used message; any other code shows the wrong-pattern message.
        if (ret == 103) {
            Intent intent = new Intent(activity, RegistByPhoneActivitySecondStep.class);
            intent.putExtra("rid", activity.rid);
            intent.putExtra("appPackageName", activity.appPackageName);
            intent.putExtra("current_account", account);
            activity.startActivityForResult(intent, 1);
        } else if (ret == 0) {
            tipString = ResourceUtil.getResourceId(activity, "string", "regist_used");
            ErrorDialogs.showDialog(activity, tipString);
        } else {
            tipString = ResourceUtil.getResourceId(activity, "string", "string_account_pattern_is_wrong");
            ErrorDialogs.showDialog(activity, tipString);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        account = activity.loginOrPswEdit.getText().toString().trim();
    }
}
