/*
 * On the login screen in oversea mode, reacts to edits of the account field by toggling the clear
 * arrow and login button and by offering email completions. Once the text contains "@", the part
 * before it is combined with each entry in activity.emailSuffixes and set as the account field's
 * adapter. Outside oversea mode every edit is ignored here.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

import java.util.ArrayList;

final class LoginAccountTextWatcher implements TextWatcher {
    final PsLoginActivity activity;

    LoginAccountTextWatcher(PsLoginActivity activity) {
        super();
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if(SdkConfig.isOversea(this.activity)) {
            if(!("").equals(s.toString())) {
                this.activity.clearArrow.setVisibility(View.VISIBLE);
                // Login is enabled only when the password field is also non-empty; with an empty
                // password the button keeps its current state.
                if(!"".equals(this.activity.passwordInput.getText().toString())) {
                    this.activity.loginButton.setEnabled(true);
                    this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
                }
                if(s.toString().contains("@")) {
                    String emailName = s.toString();
                    if(emailName.contains("@")) {
                        // The local part is everything before the first "@".
                        emailName = emailName.substring(0, s.toString().indexOf("@"));
                    }

                    ArrayList emailSuffixList = new ArrayList();
                    for(String emailSuffix : this.activity.emailSuffixes) {
                        emailSuffixList.add(emailName + emailSuffix);
                    }
                    emailSuffixList.add(0, emailName);

                    int emailAutoCompleteAdapterId = ResourceUtil.getResourceIdDirect(this.activity, "layout", "com_lenovo_lsf_autocomplete_item");
                    ArrayAdapter emailAutoCompleteAdapter = new ArrayAdapter(this.activity, emailAutoCompleteAdapterId, emailSuffixList);
                    // A new adapter is built on every edit containing "@"; text without "@" leaves
                    // the previous adapter in place.
                    this.activity.accountInput.setAdapter(emailAutoCompleteAdapter);
                    return;
                }
            }
            else {
                // Empty text hides the clear arrow and disables login whatever the password holds.
                this.activity.clearArrow.setVisibility(View.INVISIBLE);
                this.activity.loginButton.setEnabled(false);
                this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
            }
        }
    }
}
