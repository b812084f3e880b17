/*
 * Checks whether activity.email names an existing account and decides whether binding may go
 * ahead. doInBackground returns the server's result code. onPostExecute clears
 * activity.bindingTask and maps the code: 0 starts binding, 100 shows a pattern error, 103 depends
 * on SdkConfig.isOversea, and any other value shows the network error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public final class AccountBindingTask extends AsyncTask {
    final AccountBindingActivity activity;

    public AccountBindingTask(AccountBindingActivity hostActivity) {
        super();
        activity = hostActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        Integer resultCode = LenovoIdServerApi.isAccountExist(activity, activity.email);
        return resultCode;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer)result;
        // Cleared before the switch, so the field is null after every outcome, including the
        // network-error default.
        activity.bindingTask = null;
        switch(resultCode.intValue())
        {
        case 0:
            activity.startBinding();
            break;
        case 100:
            ErrorDialogs.showDialog(activity, ResourceUtil.getResourceId(activity, "string", "string_account_pattern_is_wrong"));
            break;
        case 103:
            // For 103, when isOversea is true, binding goes ahead only if activity.password passes
            // isValidPassword, and otherwise findpwd_subtitle3 is shown. When isOversea is false,
            // thirdbind_unregisted is shown and binding never starts.
            if(SdkConfig.isOversea(activity))
            {
                if(InputValidator.isValidPassword(activity.password))
                    activity.startBinding();
                else
                    ErrorDialogs.showDialog(activity, activity.getStringResource("findpwd_subtitle3"));
            } else
            {
                ErrorDialogs.showDialog(activity, activity.getStringResource("thirdbind_unregisted"));
            }
            break;
        default:
            ErrorDialogs.showNetworkError(activity);
            break;
        }
    }

    @Override
    protected final void onPreExecute() {
    }
}
