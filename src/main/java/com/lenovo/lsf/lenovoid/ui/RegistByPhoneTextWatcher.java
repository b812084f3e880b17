/*
 * Keeps the submit button of the third registration step in step with its inputs: it is enabled,
 * selected and white only when the changed text and the activity's inputEdit field are both
 * non-empty, and disabled and greyed otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the submit button once both inputs of the third
 * registration step are filled.
 */
final class RegistByPhoneTextWatcher implements TextWatcher {
    // 手机号注册 文本框
    final RegistByPhoneActivityThirdStep activity;

    RegistByPhoneTextWatcher(RegistByPhoneActivityThirdStep ac) {
        this.activity = ac;

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Neither value is trimmed, so whitespace counts as content; a single space is enough to
        // enable the button.
        if (!"".equals(s.toString())
                && !"".equals(activity.inputEdit.getText().toString())) {
            this.activity.submitButton.setEnabled(true);
            this.activity.submitButton.setSelected(true);
            this.activity.submitButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // Only the enabled state and colour are reset here; the selected flag set above is
            // left as it is.
            this.activity.submitButton.setEnabled(false);
            this.activity.submitButton.setTextColor(Color.parseColor("#42000000"));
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
