/*
 * Passes each new value of its field to RegistByEmailActivity.updateCommitButton, so the commit
 * button follows the text as it is typed or cleared.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class EmailTextWatcher implements TextWatcher {
    final RegistByEmailActivity activity;

    EmailTextWatcher(final RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence email, int start, int before, int count) {
        // Called on every edit, including one that empties the field.
        RegistByEmailActivity.updateCommitButton(activity, email.toString());
    }
}
