package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

/**
 * Submits the verification code automatically, without a button tap.
 */
final class RealnameSecondCodeWatcher
    implements TextWatcher {

    RealnameSecondCodeWatcher(RealnameAuthSecondActivity realnameauthsecondactivity) {
        activity = realnameauthsecondactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // submit automatically once a six-digit code has been entered
        if(!"".equals(charsequence.toString().trim()))
        {
            String s = activity.codeEdit.getText().toString().trim();
            // It runs only at exactly six characters after trimming. Typing further or deleting
            // back to six can submit again.
            if(s.length() == 6)
                if(!NetworkUtil.isNetworkAvailable(activity))
                    ErrorDialogs.showNetworkError(activity);
                else
                    RealnameAuthSecondActivity.startSubmitTask(activity, activity.authName, activity.codeEdit.getText().toString().trim());
        }
    }

    final RealnameAuthSecondActivity activity;
}
