/*
 * Watches the captcha field on the second phone registration step and starts the third step once
 * input is present.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.Utility;

final class CaptchaInputWatcher implements TextWatcher {
    final RegistByPhoneActivitySecondStep activity;

    CaptchaInputWatcher(final RegistByPhoneActivitySecondStep activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence captcha, int start, int before, int count) {
        // Fires only when the watched text is non-empty and passwordEdit holds exactly six
        // characters after trimming. That passwordEdit text, not the watched text, is what gets
        // sent as "captcha".
        if (!"".equals(captcha.toString()) && activity.passwordEdit.getText().toString().trim().length() == 6) {
            Intent intent = new Intent(activity, RegistByPhoneActivityThirdStep.class);
            // The account is sent with its country code stripped.
            intent.putExtra("current_account", Utility.stripCountryCode(activity.accountEdit.getText().toString().trim()));
            intent.putExtra("rid", activity.intentRid);
            intent.putExtra("captcha", activity.passwordEdit.getText().toString().trim());
            intent.putExtra("pwd", activity.pwd);
            intent.putExtra("appPackageName", activity.intentAppPackageName);
            // The third step is started for a result under request code 1.
            activity.startActivityForResult(intent, 1);
        }
    }
}
