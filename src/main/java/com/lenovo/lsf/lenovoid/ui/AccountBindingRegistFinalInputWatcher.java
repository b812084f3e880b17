package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the confirm button only when both the changed text and inputField are non-empty, with no
 * trimming.
 */
final class AccountBindingRegistFinalInputWatcher implements TextWatcher {
     final AccountBindingRegistFinalActivity activity;

    AccountBindingRegistFinalInputWatcher(AccountBindingRegistFinalActivity abrenrolfinalactivity) {
        activity = abrenrolfinalactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // String.valueOf turns a null CharSequence into "null", so null text counts as non-empty.
        if(!"".equals(String.valueOf(charsequence)) && !"".equals(activity.inputField.getText().toString()))
        {
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
        } else
        {
            // If either value is empty, the button is disabled and given the dimmed colour.
            activity.confirmButton.setEnabled(false);
            activity.confirmButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
