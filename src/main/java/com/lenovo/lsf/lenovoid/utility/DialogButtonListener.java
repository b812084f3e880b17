/*
 * Positive-button handler: under the DialogUtil class lock it dismisses the shared dialog unless
 * inProgress is set, then calls onConfirm when a callback was given.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.view.View;

final class DialogButtonListener implements View.OnClickListener {
    final DialogCallback callback;

    DialogButtonListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        synchronized (DialogUtil.class) {
            if (!DialogUtil.inProgress)
                DialogUtil.dismissDialog();
        }
        if (this.callback != null)
            this.callback.onConfirm();
    }
}
