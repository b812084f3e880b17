/*
 * Keeps the submit button, clear button and input-box background of the area-code screen in step
 * with the edited text. Only onTextChanged does work; the other two callbacks are empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AreaCodeTextWatcher implements TextWatcher {
    final IncludeAreaCodeActivity activity;

    AreaCodeTextWatcher(IncludeAreaCodeActivity activity) {
        super();
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text enables submit only when the trimmed phone input is also non-empty;
        // otherwise it returns and leaves the current state untouched. Example: text "86" with a
        // phone input of "  " trims to "" and returns early.
        if(!"".equals(s.toString())) {
            if(("").equals(this.activity.phoneInput.getText().toString().trim())) {
                return;
            }

            activity.submitButton.setEnabled(true);
            this.activity.submitButton.setTextColor(Color.parseColor("#ffffff"));
            this.activity.clearButton.setVisibility(View.VISIBLE);
            this.activity.accountPswLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
        }
        else {
            // Empty text always disables submit, sets its text to #42000000 (black with alpha
            // 0x42), hides the clear button and restores the plain background.
            this.activity.submitButton.setEnabled(false);
            this.activity.submitButton.setTextColor(Color.parseColor("#42000000"));
            this.activity.clearButton.setVisibility(View.INVISIBLE);
            this.activity.accountPswLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
        }
    }
}
