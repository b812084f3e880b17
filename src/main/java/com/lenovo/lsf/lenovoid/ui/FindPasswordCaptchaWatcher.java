/*
 * Watches the confirm screen's code input. Once it holds a six-character code, it opens
 * FindPasswordFinalActivity with the account, rid, code, password, package name and binding flag,
 * and expects a result under request code 1.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

final class FindPasswordCaptchaWatcher implements TextWatcher {
    final FindPasswordConfirmActivity activity;

    FindPasswordCaptchaWatcher(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both checks must pass: the changed text must be non-blank and the trimmed code input
        // must be exactly 6 characters, so "12345" or "1234567" opens nothing.
        if (!"".equals(s.toString().trim()) && this.activity.codeInput.getText().toString().trim().length() == 6) {
            Intent mIntent = new Intent(this.activity, FindPasswordFinalActivity.class);
            mIntent.putExtra("current_account", this.activity.account);
            mIntent.putExtra("rid", this.activity.rid);
            mIntent.putExtra("captcha", this.activity.codeInput.getText().toString().trim());
            mIntent.putExtra("pwd", this.activity.password);
            mIntent.putExtra("appPackageName", this.activity.packageName);
            mIntent.putExtra("isBinding", this.activity.isBinding);
            // Each later change that leaves the trimmed length at 6 starts the activity again.
            this.activity.startActivityForResult(mIntent, 1);
        }
    }
}
