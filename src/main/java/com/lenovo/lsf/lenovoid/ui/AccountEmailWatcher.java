/*
 * Keeps the login form in step with the account field as the user types. It shows or hides the
 * clear button and enables the login button only when both the account and the password hold text.
 * Once an "@" appears, it rebuilds the account field's autocomplete list from the activity's mail
 * suffixes. Every callback reads and writes the activity's fields, so those views must be assigned
 * before the user can type.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

final class AccountEmailWatcher implements TextWatcher {
    final PsLoginCommonActivity activity;
    
    AccountEmailWatcher(PsLoginCommonActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(Editable s) {
    }
 
    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text hides the clear button and disables login. The password field is read as
        // well, so typing in the account field never enables login while the password is empty.
        if (!"".equalsIgnoreCase(s.toString())) {
            activity.clearAccountButton.setVisibility(View.VISIBLE);
            if (!"".equals(activity.passwordInput.getText().toString()))  {
                activity.loginButton.setEnabled(true);
                activity.loginButton.setSelected(true);
                activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
            } else {
                activity.loginButton.setEnabled(false);
                activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            }
            if (s.toString().contains("@")) {
                // Offer the typed name combined with each known mail domain
                String name = s.toString();
                if (name.contains("@")) {
                    // Only the part before the first "@" is kept, so "bob@ex" becomes "bob" and
                    // the partly typed domain is dropped.
                    name = name.substring(0, s.toString().indexOf("@"));
                }
                ArrayList suggestions = new ArrayList();
                String suffixes[] = activity.emailSuffixes;
                int suffixCount = suffixes.length;
                for (int index = 0; index < suffixCount; index++) {
                    String suffix = suffixes[index];
                    suggestions.add((new StringBuilder(String.valueOf(name))).append(suffix).toString());
                }
                
                // The bare name goes first. With suffixes {"a", "b"} and input "bob@x", the list
                // is "bob", "boba", "bobb". A new adapter is built on every keystroke whose text
                // contains "@".
                suggestions.add(0, name);
                ArrayAdapter adapter = new ArrayAdapter(activity, 
                		ResourceUtil.getResourceIdDirect(activity, "layout", "com_lenovo_lsf_autocomplete_item"), suggestions);
                activity.accountInput.setAdapter(adapter);
            } 
        } else {
        	activity.clearAccountButton.setVisibility(View.INVISIBLE);
        	activity.loginButton.setEnabled(false);
        	activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

}
