/*
 * Click handler for the email registration screen that opens the service protocol page with the
 * "privacy" key, ignoring clicks the activity reports as rapid.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class RegistByEmailPrivacyClickListener implements View.OnClickListener {
    final RegistByEmailActivity activity;

    RegistByEmailPrivacyClickListener(final RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isRapidClick()) {
            return;
        }
        RegistByEmailActivity.openServiceProtocol(activity, "privacy");
    }
}
