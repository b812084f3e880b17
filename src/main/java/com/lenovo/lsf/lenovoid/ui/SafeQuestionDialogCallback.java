/*
 * Dialog callback for the safe question screen; every callback dismisses the shared DialogUtil
 * dialog. When built with isFinish true, confirming also finishes the activity, while cancel and
 * dismiss never do.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.DialogCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

/**
 * Dismisses the dialog and optionally finishes the activity on confirm.
 */
final class SafeQuestionDialogCallback implements DialogCallback {
    final SafeQuestionActivity activity;

    /**
     * Fixed at construction; decides whether onConfirm closes the activity after dismissing.
     */
    final boolean isFinish;

    SafeQuestionDialogCallback(SafeQuestionActivity activity, boolean isFinish) {
        this.activity = activity;
        this.isFinish = isFinish;
    }

    @Override
    public final void onCancel() {
        DialogUtil.dismissDialog();
    }

    @Override
    public final void onConfirm() {
        if (isFinish) {
            DialogUtil.dismissDialog();
            activity.finish();
        } else {
            DialogUtil.dismissDialog();
        }

    }

    @Override
    public final void onDismiss() {
        DialogUtil.dismissDialog();
    }

}
