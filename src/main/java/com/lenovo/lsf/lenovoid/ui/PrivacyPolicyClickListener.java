/*
 * Opens ServiceProtocolActivity with the extra "privacy" when tapped.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class PrivacyPolicyClickListener implements View.OnClickListener {
    final RegistByPhoneActivity activity;

    PrivacyPolicyClickListener(final RegistByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A tap that isFastClick rejects starts nothing.
        if (activity.isFastClick()) {
            return;
        }
        activity.startActivityWithExtra(ServiceProtocolActivity.class, "privacy");
    }
}
