/*
 * Watches the code field of RealnameAuthSecondActivity and starts the real-name submit as soon as
 * a complete code has been typed.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class RealnameSecondCodeWatcher
    implements TextWatcher {

    RealnameSecondCodeWatcher(RealnameAuthSecondActivity realnameAuthSecondActivity) {
        activity = realnameAuthSecondActivity;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // submit automatically once a six-digit code has been entered
        if(!"".equals(s.toString().trim()))
        {
            // The length test reads the trimmed code field rather than s. Any change that leaves
            // exactly 6 characters after trimming starts a submit with that code.
            String code = activity.codeEdit.getText().toString().trim();
            if(code.length() == 6)
                if(!NetworkUtil.isNetworkAvailable(activity))
                    ErrorDialogs.showNetworkError(activity);
                else
                    RealnameAuthSecondActivity.startSubmitTask(activity, activity.authName, activity.codeEdit.getText().toString().trim());
        }
    }

    final RealnameAuthSecondActivity activity;
}
