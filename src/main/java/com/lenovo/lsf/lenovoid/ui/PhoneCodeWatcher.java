/*
 * Updates the phone-code screen's login button as the watched field changes. The button is enabled
 * with white text when this field and the trimmed password field are both non-empty. Emptying this
 * field disables it and sets translucent black text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class PhoneCodeWatcher implements TextWatcher {
    final PsLoginPhoneCodeActivity activity;
    
    PhoneCodeWatcher(PsLoginPhoneCodeActivity activity) {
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
            // If the password field is blank or only spaces, the button keeps whatever state it
            // already had.
            if (!"".equals(activity.passwordInput.getText().toString().trim())) 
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
