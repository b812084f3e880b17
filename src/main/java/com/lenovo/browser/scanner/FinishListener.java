/*
 * Closes the given activity, with no transition animation, when a dialog is cancelled or any of
 * its buttons is clicked, so one instance can serve as both listeners.
 */
package com.lenovo.browser.scanner;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private final Activity activity;

    public FinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finishActivity();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        finishActivity();
    }

    private void finishActivity() {
        activity.finish();
        // Passing 0, 0 turns off both the enter and exit animations.
        activity.overridePendingTransition(0, 0);
    }
}
