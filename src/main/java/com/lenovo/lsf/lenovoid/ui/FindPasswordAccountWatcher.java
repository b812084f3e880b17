/*
 * Reacts to edits in the find-password account field by toggling the clear icon and the Next
 * button. Once the text contains "@", it rebuilds the autocomplete list from the activity's emails
 * list. Each suggestion is the text before the first "@" joined to one entry of that list, with
 * the bare prefix placed first.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

final class FindPasswordAccountWatcher implements TextWatcher {
    final FindPasswordActivity activity;

    FindPasswordAccountWatcher(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text, even only spaces, shows the clear icon and enables Next.
        if (!"".equalsIgnoreCase(s.toString())) {
            this.activity.clearView.setVisibility(View.VISIBLE);
            this.activity.nextButton.setEnabled(true);
            this.activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
            if (s.toString().contains("@")) {
                String account = s.toString();
                if (account.contains("@")) {
                    // For "bob@ex" the prefix is "bob", and anything typed after the first "@" is
                    // dropped, so suggestions do not narrow as the rest is typed.
                    account = account.substring(0, s.toString().indexOf("@"));
                }
                ArrayList<String> results = new ArrayList();
                for (String email : this.activity.emails) {
                    results.add(account + email);
                }
                // With prefix "bob" and two entries, inserting at index 0 gives three items:
                // "bob", then "bob"+entry1 and "bob"+entry2.
                results.add(0, account);
                // A new adapter replaces the old one on every change that contains "@", so the
                // list follows the current prefix.
                this.activity.accountInput.setAdapter(new ArrayAdapter(this.activity,
                        ResourceUtil.getResourceIdDirect(this.activity,"layout","com_lenovo_lsf_autocomplete_item"),
                        results));
                return;
            }
            return;
        }
        // INVISIBLE hides the clear icon but keeps its layout space; Next is disabled with the dim
        // colour.
        this.activity.clearView.setVisibility(View.INVISIBLE);
        this.activity.nextButton.setEnabled(false);
        this.activity.nextButton.setTextColor(Color.parseColor("#42000000"));
    }
}
