/*
 * Handles a click on the confirm screen. Repeated clicks are filtered out; otherwise it shows the
 * image-code dialog when a network is available and the network error dialog when not.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class FindPasswordConfirmClickListener implements View.OnClickListener {
    final FindPasswordConfirmActivity activity;

    FindPasswordConfirmClickListener(FindPasswordConfirmActivity findPasswordConfirmActivity) {
        this.activity = findPasswordConfirmActivity;
    }

    @Override
    public final void onClick(View v) {
        // When isDoubleClick reports true, the click is dropped with no feedback.
        if (!this.activity.isDoubleClick()) {
            if (NetworkUtil.isNetworkAvailable(this.activity)) {
                FindPasswordConfirmActivity.showImageCodeDialog(this.activity);
            } else {
                ErrorDialogs.showNetworkError(this.activity);
            }
        }
    }
}
