/*
 * Enables and highlights the login button only when the watched field and the activity's account
 * field both hold text. Otherwise it disables the button and sets translucent black text. This
 * mirrors the rule AccountEmailWatcher applies from the account side.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class LoginButtonStateWatcher implements TextWatcher {
    final PsLoginCommonActivity activity;
    
    LoginButtonStateWatcher (PsLoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count,
                    int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before,
                    int count) {

    	if (!"".equalsIgnoreCase(sequence.toString())) {
            // The account field is compared untrimmed, so an account made only of spaces still
            // counts as filled.
            if (!"".equals(activity.accountInput.getText().toString()))  {
            	activity.loginButton.setEnabled(true);
            	activity.loginButton.setSelected(true);
                activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
            } else {
            	activity.loginButton.setEnabled(false);
            	activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            }	
        } else {
        	activity.loginButton.setEnabled(false);
        	activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        }

    }

}
