/*
 * Mirrors PhoneCodeWatcher from the account side. When the watched field and the trimmed account
 * field are both non-empty, the login button is enabled with white text. Emptying the watched
 * field disables it and sets translucent black text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class PhoneNumberWatcher implements TextWatcher {

    final PsLoginPhoneCodeActivity activity;
    PhoneNumberWatcher(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }
    

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                    int count) {
        if (!"".equals(s.toString())) 
        {
            // An account field that is empty or only spaces leaves the button's state unchanged.
            if (!"".equals(activity.accountInput.getText().toString().trim())) 
            {
            	activity.loginButton.setEnabled(true);
            	activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
            }
        } 
        else 
        {
        	activity.loginButton.setEnabled(false);
        	activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
