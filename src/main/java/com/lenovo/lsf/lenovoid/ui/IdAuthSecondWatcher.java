/*
 * Starts the security question step once the code input holds six characters after trimming,
 * passing the trimmed code, but only if a network is available.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class IdAuthSecondWatcher implements TextWatcher {
    final IdAuthActivtySecond activity;

    IdAuthSecondWatcher(IdAuthActivtySecond activtySecond) {
        this.activity = activtySecond;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Requires non-blank changed text and a trimmed code of exactly 6 characters, so "12345 "
        // trims to 5 and nothing happens yet.
        if (!"".equals(s.toString().trim()) && this.activity.codeInput.getText().toString().trim().length() == 6) {
            if (NetworkUtil.isNetworkAvailable(this.activity)) {
                IdAuthActivtySecond activtySecond= this.activity;
                IdAuthActivtySecond.startSafeQuestion(activtySecond,this.activity.codeInput.getText().toString().trim());
            } else {
                // Without a network, each qualifying change shows the error dialog again.
                ErrorDialogs.showNetworkError(this.activity);
            }
        }
    }
}
