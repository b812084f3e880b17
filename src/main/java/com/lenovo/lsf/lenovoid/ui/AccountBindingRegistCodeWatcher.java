package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

/**
 * Watches the code field and submits on its own once inputField reaches six characters after
 * trimming.
 */
final class AccountBindingRegistCodeWatcher implements TextWatcher {
    final AccountBindingRegistActivity activity;

    AccountBindingRegistCodeWatcher(AccountBindingRegistActivity abrenrolactivity) {
        activity = abrenrolactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // submit automatically once the input field holds six characters
        if(!"".equals(charsequence.toString().trim()) && activity.inputField.getText().toString().trim().length() == 6)
        {
            // With no network it shows the error and returns, so nothing is submitted.
            if(!NetworkUtil.isNetworkAvailable(activity))
            {
                ErrorDialogs.showNetworkError(activity);
                return;
            }
            AccountBindingRegistActivity.startFinalActivity(activity);
        }
    }
}
