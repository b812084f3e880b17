/*
 * Keeps the account-binding OK button in step with a text field. Empty text disables it with the
 * dim colour, and non-empty text enables it in white only when the activity's account field also
 * holds non-blank text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class AccountBindingWatcher implements TextWatcher {
    final AccountBindingActivity activity;

    AccountBindingWatcher(AccountBindingActivity accountBindingActivity) {
        this.activity = accountBindingActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // equalsIgnoreCase against "" matches only an empty string, so a string of spaces counts
        // as non-empty here.
        if ("".equalsIgnoreCase(s.toString())) {
            this.activity.okButton.setEnabled(false);
            this.activity.okButton.setTextColor(Color.parseColor("#42000000"));
            return;
        }
        // If the account field is blank, the button keeps whatever state it already had and is not
        // disabled here.
        if (!"".equals(this.activity.accountEdit.getText().toString().trim())) {
            this.activity.okButton.setEnabled(true);
            this.activity.okButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
