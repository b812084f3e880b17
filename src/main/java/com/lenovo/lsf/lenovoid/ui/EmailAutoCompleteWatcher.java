/*
 * Keeps the email field of RegistByEmailActivity in step with typing. It toggles the clear button,
 * offers address completions once an "@" appears, and re-checks the commit button on every change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

final class EmailAutoCompleteWatcher implements TextWatcher {
    final RegistByEmailActivity activity;

    EmailAutoCompleteWatcher(final RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence email, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence email, int start, int before, int count) {
        if (!"".equalsIgnoreCase(email.toString())) {
            activity.clearButton.setVisibility(View.VISIBLE);

            String lastEmail;
            if (email.toString().contains("@")) {
                lastEmail = email.toString();
                if (lastEmail.contains("@")) {
                    // Everything before the first "@" is kept, so "bob@g" becomes "bob".
                    lastEmail = lastEmail.substring(0, email.toString().indexOf("@"));
                }
                List<String> name = new ArrayList();
                for (String emailSuffix : activity.emailSuffixes) {
                    name.add(lastEmail + emailSuffix);
                }
                // The bare local part is placed first, ahead of one entry per suffix in
                // emailSuffixes order. So "bob@g" gives "bob", then "bob" joined with each suffix.
                name.add(0, lastEmail);
                ArrayAdapter adapter = new ArrayAdapter(activity,
                        ResourceUtil.getResourceIdDirect(activity, "layout", "com_lenovo_lsf_autocomplete_item"),
                        name);
                // Each change that contains "@" gets a new adapter. Text without "@" leaves the
                // last adapter in place.
                activity.accountEdit.setAdapter(adapter);
            }
        } else {
            activity.clearButton.setVisibility(View.INVISIBLE);
        }
        // Runs for empty and non-empty text alike.
        RegistByEmailActivity.updateCommitButton(activity, email.toString());
    }
}
