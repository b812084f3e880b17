/*
 * Handles the request-code button on the phone-code screen by running checks in order and stopping
 * at the first that fails. A repeated tap is ignored, then no network and then an invalid phone
 * number each get their own error dialog. Only when all checks pass does it open the image-code
 * dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class PhoneGetCodeClickListener implements View.OnClickListener {
    final PsLoginPhoneCodeActivity activity;

    PhoneGetCodeClickListener (PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        if (activity.isDoubleClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ErrorDialogs.showNetworkError(activity);
            return;
        }
        // The country code is removed before the number is validated.
        String phone = Utility.stripCountryCode(activity.accountInput.getText().toString().trim());
        if (!InputValidator.isValidPhone(phone)) {
            ErrorDialogs.showPhoneError(activity);
            return;
        } else {
            PsLoginPhoneCodeActivity.showImageCodeDialog(activity);
        }
    }

}
