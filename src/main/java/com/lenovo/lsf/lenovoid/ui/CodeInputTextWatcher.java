/*
 * Watches the verification code field on the confirm screen and starts the submit task once the
 * field holds exactly six non-blank characters and the network is available; the other two watcher
 * callbacks do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

/**
 * Submits automatically once a six digit code has been entered.
 */
final class CodeInputTextWatcher implements TextWatcher {

    /**
     * Confirm activity whose codeInput field is measured and which is handed to the static submit
     * helper.
     */
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    CodeInputTextWatcher(SetSafemailOrBindPhoneNumConfirmActivity context) {
        this.activity = context;
    }

    @Override
    public final void onTextChanged(CharSequence cs,
            int start, int before,
            int count) {

        // Both the changed text and the field's full trimmed content are checked; for example
        // "12345" or " 1234567 " return early, while "123456" goes on.
        if ("".equals(cs.toString().trim())
                || activity.codeInput.getText().toString().trim().length() != 6) {

            return;
        }
        // With no network an error dialog is shown instead of submitting.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ErrorDialogs.showNetworkError(activity);
            return;
        }
        SetSafemailOrBindPhoneNumConfirmActivity.startSubmitTask(activity, null, null);

    }

    @Override
    public final void beforeTextChanged(CharSequence s,
            int start,
            int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
