/*
 * Watches the verification code field on the binding screen and moves on to the final step once
 * the trimmed field text is exactly six characters long. The network is checked first. Only
 * onTextChanged does any work, and the other two callbacks are empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class AccountBindingRegistCodeWatcher implements TextWatcher {
    final AccountBindingRegistActivity activity;

    AccountBindingRegistCodeWatcher(AccountBindingRegistActivity accountBindingRegistActivity) {
        activity = accountBindingRegistActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // submit automatically once the input field holds six characters
        if(!"".equals(s.toString().trim()) && activity.inputField.getText().toString().trim().length() == 6)
        {
            // Offline, it shows the network error and returns. Any later edit that leaves six
            // characters runs the check again. A seven-character paste never triggers, because the
            // length must equal six.
            if(!NetworkUtil.isNetworkAvailable(activity))
            {
                ErrorDialogs.showNetworkError(activity);
                return;
            }
            AccountBindingRegistActivity.startFinalActivity(activity);
        }
    }
}
