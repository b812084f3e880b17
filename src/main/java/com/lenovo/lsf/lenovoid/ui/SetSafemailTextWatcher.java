/*
 * Reacts to edits of the safe mail or phone input. With no content the confirm button is disabled
 * and the clear button hidden; with content the confirm button is enabled and the clear button
 * shown. Once the text contains an @, it rebuilds the field's autocomplete list from the part
 * before the @ joined with each suffix in the activity's emails list.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates the confirm button and suggests mail domains while typing.
 */
final class SetSafemailTextWatcher implements TextWatcher {

    final SetSafemailOrBindPhoneNumActivity activity;

    SetSafemailTextWatcher(SetSafemailOrBindPhoneNumActivity context) {
        this.activity = context;
    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before,
            int count) {
        // The field's own text is also checked, so the button state follows the whole field and
        // not only the changed fragment.
        if ("".equals(cs) || "".equals(activity.inputView.getText().toString())) {
            activity.confirmButton.setEnabled(false);
            activity.confirmButton.setTextColor(Color.parseColor("#42000000"));
            activity.clearButton.setVisibility(View.INVISIBLE);
        } else {
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
            activity.clearButton.setVisibility(View.VISIBLE);
            // 添加选择邮箱列表的提示
            if (cs.toString().contains("@")) {
                List<String> list = new ArrayList<String>();
                // Everything from the first @ on is dropped; for "tom@gm" the prefix is "tom".
                String mobilere = cs.toString();
                if (mobilere.contains("@")) {
                    mobilere = cs.toString().substring(0,
                            cs.toString().indexOf("@"));
                }

                // Each suffix is appended unchanged, so any separator has to be part of the suffix
                // itself.
                for (String emailSuffix : activity.emails) {

                    list.add(mobilere + emailSuffix);

                }
                // The bare prefix is placed first, so for prefix "tom" and two suffixes the list
                // holds three entries with "tom" at index 0.
                list.add(0, mobilere);
                ArrayAdapter<String> mailAdapter = new ArrayAdapter<String>(
                        activity, ResourceUtil.getResourceIdDirect(activity,
                                "layout",
                                "com_lenovo_lsf_autocomplete_item"), list);
                // A new adapter replaces the previous one on every change while an @ is present.
                activity.inputView.setAdapter(mailAdapter);

            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
