/*
 * Keeps the commit and clear buttons of RealnameAuthActivity in step with the text being edited;
 * only onTextChanged acts.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RealnameInputWatcher implements TextWatcher {
    RealnameInputWatcher(RealnameAuthActivity realnameAuthActivity) {
        activity = realnameAuthActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // the button is enabled only when both inputs are filled
        if ("".equals(s.toString()) || "".equals(activity.inputEdit.getText().toString())) {
            // Empty case: the commit button is disabled and its text turns translucent black
            // (alpha 0x42). The clear button is hidden but keeps its layout space.
            activity.commitButton.setEnabled(false);
            activity.commitButton.setTextColor(Color.parseColor("#42000000"));
            activity.clearButton.setVisibility(View.INVISIBLE);
            return;
        } else {
            // Both filled: the commit button is enabled with white text and the clear button is
            // shown.
            activity.commitButton.setEnabled(true);
            activity.commitButton.setTextColor(Color.parseColor("#ffffff"));
            activity.clearButton.setVisibility(View.VISIBLE);
            return;
        }
    }

    final RealnameAuthActivity activity;
}
