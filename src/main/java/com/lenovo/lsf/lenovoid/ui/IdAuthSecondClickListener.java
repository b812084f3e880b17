/*
 * Handles a click on the second identity step. Rapid repeat clicks are ignored; otherwise it shows
 * the image-code dialog when a network is available and the network error dialog when not.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class IdAuthSecondClickListener implements View.OnClickListener {
    final IdAuthActivtySecond activity;

    IdAuthSecondClickListener(IdAuthActivtySecond activtySecond) {
        this.activity = activtySecond;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.isRapidClick()) {
            if (NetworkUtil.isNetworkAvailable(this.activity)) {
                IdAuthActivtySecond.showImageCode(this.activity);
            } else {
                ErrorDialogs.showNetworkError(this.activity);
            }
        }
    }
}
