package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

/**
 * Watches the account field: shows the clear button, enables login only when both fields have
 * text, and offers mail-domain completions.
 */
final class AccountEmailWatcher implements TextWatcher {
    final PsLoginCommonActivity activity;
    
    AccountEmailWatcher(PsLoginCommonActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(Editable editable) {
    }
 
    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }
    
    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (!"".equalsIgnoreCase(charsequence.toString())) {
            activity.clearAccountButton.setVisibility(View.VISIBLE);
            if (!"".equals(activity.passwordInput.getText().toString()))  {
                activity.loginButton.setEnabled(true);
                activity.loginButton.setSelected(true);
                activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
            } else {
                activity.loginButton.setEnabled(false);
                activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            }
            if (charsequence.toString().contains("@")) {
                // Offer the typed name combined with each known mail domain
                String s = charsequence.toString();
                if (s.contains("@")) {
                    s = s.substring(0, charsequence.toString().indexOf("@"));
                }
                ArrayList arraylist = new ArrayList();
                String suffixes[] = activity.emailSuffixes;
                int count = suffixes.length;
                for (int index = 0; index < count; index++) {
                    String s1 = suffixes[index];
                    arraylist.add((new StringBuilder(String.valueOf(s))).append(s1).toString());
                }
                
                // The bare name goes first, ahead of all suffixed entries.
                arraylist.add(0, s);
                ArrayAdapter arrayadapter = new ArrayAdapter(activity, 
                		ResourceUtil.getResourceIdDirect(activity, "layout", "com_lenovo_lsf_autocomplete_item"), arraylist);
                activity.accountInput.setAdapter(arrayadapter);
            } 
        } else {
        	activity.clearAccountButton.setVisibility(View.INVISIBLE);
        	activity.loginButton.setEnabled(false);
        	activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

}
