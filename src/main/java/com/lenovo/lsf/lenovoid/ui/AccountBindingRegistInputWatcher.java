/*
 * Toggles the binding screen's confirm button on text changes. It is enabled when the changed text
 * is non-empty and the trimmed inputField is non-empty, and disabled, with a different text
 * colour, when the changed text is empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class AccountBindingRegistInputWatcher implements TextWatcher {

    final AccountBindingRegistActivity activity;

    AccountBindingRegistInputWatcher(AccountBindingRegistActivity accountBindingRegistActivity) {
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
        if(!"".equals(s.toString()))
        {
            // If the changed text is non-empty but inputField trims to empty, for example only
            // spaces, neither branch runs, and the button keeps whatever state it already had.
            if(!"".equals(activity.inputField.getText().toString().trim()))
            {
                activity.confirmButton.setEnabled(true);
                activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
            }
        } else
        {
            activity.confirmButton.setEnabled(false);
            activity.confirmButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
