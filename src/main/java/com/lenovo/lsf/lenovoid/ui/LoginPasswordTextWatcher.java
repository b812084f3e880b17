/*
 * Enables or disables the login button and the show-password button as the password field changes,
 * with rules that differ by SdkConfig.isOversea.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.SdkConfig;

final class LoginPasswordTextWatcher implements TextWatcher {
    final PsLoginActivity activity;

    LoginPasswordTextWatcher(PsLoginActivity activity) {
        super();
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!"".equals(s.toString())) {
            // Outside oversea mode any non-empty password enables login, whatever the account
            // field holds.
            if(!SdkConfig.isOversea(this.activity)) {
                activity.loginButton.setEnabled(true);
                this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
                this.activity.showPasswordButton.setVisibility(View.VISIBLE);
                return;
            }
            // In oversea mode the trimmed account must also be non-empty; a blank account leaves
            // every control unchanged.
            if(!"".equals(this.activity.accountInput.getText().toString().trim())) {
                activity.loginButton.setEnabled(true);
                this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
                this.activity.showPasswordButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            // In oversea mode an emptied password disables login but leaves the show-password
            // button as it was; only the other mode hides it.
            if(SdkConfig.isOversea(this.activity)) {
                this.activity.loginButton.setEnabled(false);
                this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
                return;
            }

            this.activity.loginButton.setEnabled(false);
            this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            this.activity.showPasswordButton.setVisibility(View.INVISIBLE);
        }
    }
}
