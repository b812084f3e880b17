/*
 * Keeps the confirm and clear buttons of the pre-binding screen in step with the account field,
 * and offers email completions once the text contains "@". The suggestions are built from
 * activity.emailSuffixes, with the typed local part listed first.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

final class PreAccountTextWatcher implements TextWatcher {
    final PreAccountBindingActivity activity;

    PreAccountTextWatcher(PreAccountBindingActivity activity) {
        super();
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The disabling branch is taken when the account input's text is empty; confirm text then
        // uses #42000000 and the clear button is hidden.
        if(("").equals(s) || ("").equals(this.activity.accountInput.getText().toString())) {
            this.activity.confirmButton.setEnabled(false);
            this.activity.confirmButton.setTextColor(Color.parseColor("#42000000"));
            this.activity.clearButton.setVisibility(View.INVISIBLE);
        }
        else {
            // Any non-empty account enables confirm; no other field is checked.
            this.activity.confirmButton.setEnabled(true);
            this.activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
            this.activity.clearButton.setVisibility(View.VISIBLE);
            if(s.toString().contains("@")) {
                String emailName = s.toString();
                if(emailName.contains("@")) {
                    emailName = emailName.substring(0, s.toString().indexOf("@"));
                }

                ArrayList emailSuffixList = new ArrayList();
                for(String emailSuffix : this.activity.emailSuffixes) {
                    emailSuffixList.add(emailName + emailSuffix);
                }

                emailSuffixList.add(0, emailName);
                int emailAutoCompleteAdapterId = ResourceUtil.getResourceIdDirect(this.activity, "layout", "com_lenovo_lsf_autocomplete_item");
                ArrayAdapter emailAutoCompleteAdapter = new ArrayAdapter(this.activity, emailAutoCompleteAdapterId, emailSuffixList);
                // Replaced on every edit containing "@"; without "@" the previous adapter stays.
                this.activity.accountInput.setAdapter(emailAutoCompleteAdapter);
            }
        }
    }
}
