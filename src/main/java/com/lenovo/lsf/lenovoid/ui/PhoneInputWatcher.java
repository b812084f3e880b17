/*
 * Enables the next button of RegistByPhoneActivity only while the phone field holds text, and
 * shows showPswButton at the same time.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneInputWatcher implements TextWatcher {
    final RegistByPhoneActivity activity;

    PhoneInputWatcher(final RegistByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence phone, int start, int before, int count) {
        // Whitespace counts as text, since the value is not trimmed.
        if (!"".equals(phone.toString())) {
            activity.nextButton.setEnabled(true);
            activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
            activity.showPswButton.setVisibility(View.VISIBLE);
        } else {
            activity.nextButton.setEnabled(false);
            // Color.parseColor reads "#42000000" as ARGB, so the disabled label is black at alpha
            // 0x42, about 26 percent opacity.
            activity.nextButton.setTextColor(Color.parseColor("#42000000"));
            activity.showPswButton.setVisibility(View.INVISIBLE);
        }
    }
}
