/*
 * Handles the next-step tap on the second phone registration step by opening the image code
 * dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class NextStepClickListener implements View.OnClickListener {
    final RegistByPhoneActivitySecondStep activity;

    NextStepClickListener(final RegistByPhoneActivitySecondStep activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Rapid repeat taps are dropped before any other check. With no network, an error dialog
        // is shown in place of the image code dialog.
        if (activity.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ErrorDialogs.showNetworkError(activity);
            return;
        }
        RegistByPhoneActivitySecondStep.showImageCodeDialog(activity);
    }
}
