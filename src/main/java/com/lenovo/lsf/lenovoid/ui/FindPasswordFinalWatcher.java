/*
 * Enables the final step's Next button only when both the edited text and the password input are
 * non-empty, and disables it with the dim colour otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class FindPasswordFinalWatcher implements TextWatcher {
    final FindPasswordFinalActivity activity;

    FindPasswordFinalWatcher(FindPasswordFinalActivity findPasswordFinalActivity) {
        this.activity = findPasswordFinalActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses plain equals with no trim, so a password made only of spaces still enables the
        // button.
        if ("".equals(s.toString()) || "".equals(this.activity.passwordInput.getText().toString())) {
            this.activity.nextButton.setEnabled(false);
            this.activity.nextButton.setTextColor(Color.parseColor("#42000000"));
            return;
        }
        this.activity.nextButton.setEnabled(true);
        // Enabling also marks the button selected; the disable branch leaves the selected state as
        // it was.
        this.activity.nextButton.setSelected(true);
        this.activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
    }
}
