/*
 * Opens ServiceProtocolActivity as a single-top activity with the "privacy" key when clicked,
 * ignoring clicks the login activity reports as rapid.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class PrivacyClickListener implements View.OnClickListener {
    final PsLoginActivity activity;

    PrivacyClickListener(PsLoginActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(this.activity.isRapidClick()) {
            return;
        }
        else {
            activity.startSingleTopActivity(ServiceProtocolActivity.class, "privacy");
            return;
        }

    }
}
