package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class PrivacyClickListener2 implements View.OnClickListener {
    final RegistByEmailActivity activity;

    PrivacyClickListener2(final RegistByEmailActivity activity) {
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
