/*
 * Enables the confirm button on the final binding screen while both the changed text and the
 * activity's inputField are non-empty, and disables it and switches its text colour otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class AccountBindingRegistFinalInputWatcher implements TextWatcher {
     final AccountBindingRegistFinalActivity activity;

    AccountBindingRegistFinalInputWatcher(AccountBindingRegistFinalActivity accountBindingRegistFinalActivity) {
        activity = accountBindingRegistFinalActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Neither value is trimmed, so a field holding only spaces still enables the button. The
        // check is re-evaluated on every change, so clearing the field disables the button again.
        if(!"".equals(String.valueOf(s)) && !"".equals(activity.inputField.getText().toString()))
        {
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
        } else
        {
            activity.confirmButton.setEnabled(false);
            activity.confirmButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
